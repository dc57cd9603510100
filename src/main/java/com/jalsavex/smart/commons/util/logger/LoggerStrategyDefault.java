/*
 * Sends every logger call to the Android log. Each level method passes its Log priority to write,
 * which calls Log.println; throwables go to Log.e together with their stack trace.
 */
package com.jalsavex.smart.commons.util.logger;

import android.util.Log;

/**
 * Logger's strategy until one is set: every line goes to logcat at its level, nothing to files.
 */
public class LoggerStrategyDefault implements ILoggerStrategy {

    @Override
    public void v(String tag, String message) {
        write(Log.VERBOSE, tag, message);
    }

    @Override
    public void write(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    @Override
    public void d(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    @Override
    public void log(Throwable throwable) {
        // Throwables logged without a tag use the tag "Logger".
        log("Logger", throwable);
    }

    @Override
    public void log(String tag, Throwable throwable) {
        // String.valueOf turns a null throwable into the message "null" instead of failing.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
