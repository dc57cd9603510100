/*
 * Builds its message from the status line once, at construction, and keeps the HttpResponse so
 * callers can still read its headers or body.
 */
package com.jalsavex.smart.network.exception;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * 服务端返回了非2xx的响应，持有该响应（状态行、头部和未读取的响应体）
 */
public class NetworkException extends PerformException {

    private static final long serialVersionUID = 1L;

    /**
     * transient: the response is not serialized, so a deserialized instance holds null here and
     * getStatusCode returns -1.
     */
    private final transient HttpResponse response;

    public NetworkException(HttpResponse response) {
        super(describe(response));
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * @return 响应状态码，没有响应时为-1
     */
    public int getStatusCode() {
        if (response == null || response.getStatusLine() == null) {
            return -1;
        }
        return response.getStatusLine().getStatusCode();
    }

    private static String describe(HttpResponse response) {
        if (response == null || response.getStatusLine() == null) {
            return "Unexpected response";
        }
        StatusLine line = response.getStatusLine();
        // For example, status 404 with reason Not Found gives 'Unexpected response 404 Not Found';
        // a null reason leaves off the trailing part.
        return "Unexpected response " + line.getStatusCode()
                + (line.getReasonPhrase() == null ? "" : " " + line.getReasonPhrase());
    }
}
