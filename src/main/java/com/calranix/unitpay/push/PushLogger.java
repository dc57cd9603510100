package com.calranix.unitpay.push;

import com.jalsavex.smart.commons.util.logger.Logger;

import zenratro.debug.LibDebug;

/**
 * Log output of the push receivers. Push payloads are written only while library logging is on.
 */
public class PushLogger {

    public static void verbose(String tag, String msg) {
        if (LibDebug.isLogOn) {
            Logger.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (LibDebug.isLogOn) {
            Logger.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LibDebug.isLogOn) {
            Logger.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (LibDebug.isLogOn) {
            Logger.e(tag, msg);
        }
    }
}
