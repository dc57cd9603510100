package com.jalsavex.smart.network;

/**
 * The available HTTP methods for a request.
 *
 */
public interface Method {
    /**
     * Sends POST only when a body exists; otherwise the connection's default method is kept.
     */
    int DEPRECATED_GET_OR_POST = -1;
    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;
    int HEAD = 4;
    int OPTIONS = 5;
    int TRACE = 6;
    int PATCH = 7;
}
