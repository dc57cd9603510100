/*
 * A checked exception for system errors whose four constructors pass message and cause straight to
 * Exception.
 */
package com.jalsavex.smart.frame.exception;

/**
 * 系统异常
 */

public class SysException extends Exception {
    public SysException() {
    }

    public SysException(String message) {
        super(message);
    }

    public SysException(String message, Throwable cause) {
        super(message, cause);
    }

    public SysException(Throwable cause) {
        super(cause);
    }
}
