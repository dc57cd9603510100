/*
 * Static front end that sends every log call to one swappable ILoggerStrategy. The overloads that
 * take a class turn it into a short tag and hand off to the String overloads. Those replace a null
 * message with an empty string before forwarding, while the throwable methods forward their
 * arguments unchanged. The strategy is a single static field, so setStrategy changes the target
 * for every caller from then on.
 */
package com.jalsavex.smart.commons.util.logger;

import android.util.Log;

/**
 * Logger是日志的工具类，一般项目中方便于控制日志的打印，
 * 还有个更好的功能就是可以封装日志文件的保存等，便于本地调试查问题
 * <p>
 * 自定义方式:
 * Please see {@link Logger#setStrategy(ILoggerStrategy)}.
 */

public class Logger {

    /**
     * Stays LoggerStrategyDefault until setStrategy replaces it.
     */
    private static ILoggerStrategy strategy = new LoggerStrategyDefault();

    public static void setStrategy(ILoggerStrategy iLoggerStrategy) {
        strategy = iLoggerStrategy;
    }

    public static ILoggerStrategy getStrategy() {
        return strategy;
    }

    public static void v(Class<? extends Object> clss, String message) {
        v(getSimpleClassName(clss), message);
    }

    public static void write(Class<? extends Object> clss, int level, String message) {
        write(level, getSimpleClassName(clss), message);
    }

    public static void w(Class<? extends Object> clss, String message) {
        w(getSimpleClassName(clss), message);
    }

    public static void e(Class<? extends Object> clss, String message) {
        e(getSimpleClassName(clss), message);
    }

    public static void d(Class<? extends Object> clss, String message) {
        d(getSimpleClassName(clss), message);
    }

    public static void i(Class<? extends Object> clss, String message) {
        i(getSimpleClassName(clss), message);
    }

    /**
     * The tag is the class name after its last dot: com.a.Foo gives Foo, and a nested
     * com.a.Outer$Inner gives Outer$Inner. A null class gives an empty tag and logs a warning.
     */
    private static String getSimpleClassName(Class<? extends Object> clss) {
        if (clss == null) {
            Log.w("Logger", "cls is null");
            return "";
        }

        String className = clss.getName();
        if (className == null) {
            Log.w("Logger", "cls.getName() is null");
            return "";
        }

        // lastIndexOf returns -1 when there is no dot, so adding 1 gives 0 and the whole name is
        // kept.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static void v(String tag, String message) {
        strategy.v(tag, null == message ? "" : message);
    }

    public static void write(int level, String tag, String message) {
        strategy.write(level, tag, null == message ? "" : message);
    }

    public static void w(String tag, String message) {
        strategy.w(tag, null == message ? "" : message);
    }

    public static void e(String tag, String message) {
        strategy.e(tag, null == message ? "" : message);
    }

    public static void d(String tag, String message) {
        strategy.d(tag, null == message ? "" : message);
    }

    public static void i(String tag, String message) {
        strategy.i(tag, null == message ? "" : message);
    }

    public static void log(Throwable throwable) {
        strategy.log(throwable);
    }

    /**
     * Unlike the level methods, this one checks neither argument for null.
     */
    public static void log(String message, Throwable throwable) {
        strategy.log(message, throwable);
    }

}
