/*
 * Has a fixed message and no cause. It shares its simple name with
 * java.util.concurrent.TimeoutException, so check the imports.
 */
package com.jalsavex.smart.network.exception;

/**
 * 连接或读取超时
 */
public class TimeoutException extends PerformException {

    private static final long serialVersionUID = 1L;

    public TimeoutException() {
        super("Request timed out");
    }
}
