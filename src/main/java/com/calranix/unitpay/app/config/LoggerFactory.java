/*
 * Chooses a logging strategy on each call: the file-backed strategy when library logging is on and
 * the app context exists, otherwise the default strategy.
 */
package com.calranix.unitpay.app.config;

import com.jalsavex.smart.commons.util.logger.ILoggerStrategy;
import com.jalsavex.smart.commons.util.logger.LoggerStrategyDefault;
import com.jalsavex.smart.commons.util.logger.asynLog.PrinterLoggerStrategyImp;

import java.io.File;

import zenratro.app.App;
import zenratro.debug.LibDebug;

/**
 * Picks the app's log strategy: with library logging on, logs also go to rotating files under
 * the app's files folder ("log"); otherwise the default strategy is used.
 */
public class LoggerFactory {

    public static ILoggerStrategy createLogger() {
        // Both conditions are checked before the context is used; when there is no context, the
        // default strategy is returned.
        if (LibDebug.isLogOn && App.getAppContext() != null) {
            try {
                File dir = new File(App.getAppContext().getFilesDir(), "log");
                return new PrinterLoggerStrategyImp(App.getAppContext(), dir.getAbsolutePath());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return new LoggerStrategyDefault();
    }
}
