/*
 * Holds a numeric status code and a text description, with shared constants for common HTTP codes
 * and for client-side codes from 1000 up that cover connection failures, interceptor cancellation
 * and a disabled pending request. Static range checks classify any int code, and the instance
 * methods apply them to the stored code. Equality and hash depend on the code only, so a new
 * Status(422) equals CLIENT_ERROR_UNPROCESSABLE_ENTITY whatever its description.
 */
package com.jalsavex.smart.core.restful;

public class Status {

    public static final Status SUCCESS_OK = new Status(200);

    public static final Status SUCCESS_CREATED = new Status(201);

    public static final Status SUCCESS_ACCEPTED = new Status(202);

    public static final Status SUCCESS_NO_CONTENT = new Status(204);

    public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401);

    public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422);

    public static final Status CLIENT_ERROR_CLIENT_NOT_MATCH = new Status(409);

    /**
     * Code 0 falls in none of the ranges below, so isError and isSuccess are both false for it.
     */
    public static final Status CLIENT_ERROR_UNKNOWN_HOST = new Status(0, "没有网络抛出unknownhost的情况");

    /**
     * 1000 to 1002 count as connector errors; 1101 and 1200 lie outside 1000 to 1099, so isError
     * is false for the interceptor and pending-request statuses.
     */
    public static final int STATUS_UNKNOWN_ERROR = 1000;
    public static final Status CONNECTOR_ERROR_UNKNOWN = new Status(STATUS_UNKNOWN_ERROR, "网络连接未知错误");

    public static final int STATUS_NETWORK_CONNECTION_FAILED = 1001;
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(STATUS_NETWORK_CONNECTION_FAILED,
            "网络连接失败");

    public static final int STATUS_NETWORK_CONNECTION_TIMEOUT = 1002;
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(
            STATUS_NETWORK_CONNECTION_TIMEOUT, "网络连接超时");

    public static final int STATUS_CANCLE_BY_INTERCEPTOR = 1101;
    public static final Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(STATUS_CANCLE_BY_INTERCEPTOR,
            "请求拦截器终止请求");

    public static final int STATUS_PENDING_REQUEST_UNABLE = 1200;
    public static final Status PENDING_REQUEST_UNABLE = new Status(STATUS_PENDING_REQUEST_UNABLE, "PendingRequest未启用");


    private int code;
    /**
     * Defaults to empty so the code-only constructor never leaves the description null.
     */
    private String description = "";

    public Status(int code, String description) {
        this.code = code;
        this.description = description;
    }
    
    public Status(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Changes this instance in place, and the public constants are instances too, which is why
     * createJsonConvertException copies the code into a new Status before setting text.
     */
    public final void setDescription(String des) {
        this.description = des;
    }

    public final String getDescription() {
        return description;
    }



    public final boolean isError() {
        return isError(code);
    }

    public final boolean isSuccess() {
        return isSuccess(code);
    }

    @Override
    public final boolean equals(Object arg0) {
        // A non-Status argument, including null, gives false.
        if (arg0 instanceof Status) {
            Status other = (Status) arg0;
            return other.getCode() == this.code;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the decimal text of the code, so equal codes give equal hashes as equals
        // requires.
        String indicator = getCode() + "";
        return indicator.hashCode();
    }

    public static boolean isError(int status) {
        return isClientError(status) || isServerError(status) || isConnectorError(status);
    }

    public static boolean isClientError(int status) {
        // Ranges are inclusive, e.g. 499 is a client error and 500 a server error.
        return status >= 400 && status <= 499;
    }

    public static boolean isConnectorError(int status) {
        return status >= 1000 && status <= 1099;
    }

    public static boolean isServerError(int status) {
        return status >= 500 && status <= 599;
    }

    public static boolean isSuccess(int status) {
        return status >= 200 && status <= 299;
    }

}
