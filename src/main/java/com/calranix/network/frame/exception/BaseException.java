/*
 * Checked root exception of the network layer; each constructor passes its message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package com.calranix.network.frame.exception;

/**
 * Base of the network layer's checked exceptions (MBRDaoException).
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
