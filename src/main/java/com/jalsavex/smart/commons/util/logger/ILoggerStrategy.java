/*
 * Defines what Logger forwards to: one method per Android priority, a write taking an explicit
 * level, and two overloads that take a throwable.
 */
package com.jalsavex.smart.commons.util.logger;

/**
 * ILoggerStrategy接口主要封装了关于日志打印的一些操作。
 * 自定义方式：
 * Please see {@link Logger#setStrategy(ILoggerStrategy)}.
 */

public interface ILoggerStrategy {

    void v(String tag, String message);

    void write(int level, String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void log(Throwable throwable);

    void log(String tag, Throwable throwable);

}
