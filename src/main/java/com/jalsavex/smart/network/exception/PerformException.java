/*
 * Checked base class that lets callers catch NetworkException, NoConnectionException and
 * TimeoutException together; its constructors pass message and cause straight to Exception.
 */
package com.jalsavex.smart.network.exception;

/**
 * 执行网络请求过程中发生的异常的基类
 */
public class PerformException extends Exception {

    private static final long serialVersionUID = 1L;

    public PerformException() {
        super();
    }

    public PerformException(String message) {
        super(message);
    }

    public PerformException(String message, Throwable cause) {
        super(message, cause);
    }

    public PerformException(Throwable cause) {
        super(cause);
    }
}
