/*
 * Holds shared string constants, a key and a module name, used with exceptions.
 */
package com.jalsavex.smart.frame.exception;

/**
 * 异常中统一使用的符号
 */

public final class ExceptionConstant {
    public static final String MODULE = "module";
    public static final String EXCEPTION_MODULE = "maincomponentgradle";
}
