/*
 * Holds the process-wide minimum log level and a handle on the log writer thread, which
 * PrinterLoggerStrategyImp registers through setCycleThread. refreshBuffer and destroy act on that
 * thread only while one is set.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

import android.util.Log;

import com.jalsavex.smart.commons.util.looperthread.AsyCycleThread;

/**
 * 系统打印的日志通过AsyCycleThread管理着
 */
public class PrinterLogHelper {

    /**
     * Starts at 0, so every level passes shouldPrinter until a level is set.
     */
    private static int logLevel;
    private static AsyCycleThread cycleThread;

    private PrinterLogHelper() {
        // not called
    }

    static void setCycleThread(AsyCycleThread thread) {
        cycleThread = thread;
    }

    public static boolean refreshBuffer() {
        if (null != cycleThread) {
            cycleThread.refreshBuffer();
            return true;
        }

        return false;
    }


    public static boolean destroy() {
        // Flushes the pending buffer before shutting the thread down, then drops the reference so
        // later calls return false.
        if (null != cycleThread) {
            cycleThread.refreshBuffer();
            cycleThread.destroy();
            cycleThread = null;
            return true;
        }

        return false;
    }

    public static void setLogLevel(int level) {
        // A negative level is ignored and the previous level kept.
        if (level >= 0) {
            logLevel = level;
        }
    }

    public static void setLogLevel(String level) {

        // Names map to Android priorities. OFF uses Integer.MAX_VALUE so no level passes, and ALL
        // or any unknown name uses 0 so every level passes. A null name throws
        // NullPointerException from the string switch.
        switch (level) {
            case "ALL":
                setLogLevel(0);
                break;
            case "DEBUG":
                setLogLevel(Log.DEBUG);
                break;
            case "INFO":
                setLogLevel(Log.INFO);
                break;
            case "WARN":
                setLogLevel(Log.WARN);
                break;
            case "ERROR":
                setLogLevel(Log.ERROR);
                break;
            case "FATAL":
                setLogLevel(Log.ASSERT);
                break;
            case "OFF":
                setLogLevel(Integer.MAX_VALUE);
                break;
            case "TRACE":
                setLogLevel(Log.VERBOSE);
                break;
            case "VERBOSE":
                setLogLevel(Log.VERBOSE);
                break;
            case "ASSERT":
                setLogLevel(Log.ASSERT);
                break;
            default:
                setLogLevel(0);
                break;
        }
    }

    public static boolean shouldPrinter(int level) {
        return level >= logLevel;
    }

}
