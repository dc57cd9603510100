/*
 * Wraps a connection failure without a message of its own, so Exception takes the message from the
 * cause.
 */
package com.jalsavex.smart.network.exception;

/**
 * 无法建立连接或读写连接时发生的异常，cause为底层的IOException
 */
public class NoConnectionException extends PerformException {

    private static final long serialVersionUID = 1L;

    public NoConnectionException(Throwable cause) {
        super(cause);
    }
}
