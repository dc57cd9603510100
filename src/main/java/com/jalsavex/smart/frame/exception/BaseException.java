/*
 * Base for the framework's checked exceptions; its four constructors pass message and cause
 * straight to Exception.
 */
package com.jalsavex.smart.frame.exception;

/**
 * 框架异常基类
 * A checked exception, so DAO callers must catch it or declare it.
 */
public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
