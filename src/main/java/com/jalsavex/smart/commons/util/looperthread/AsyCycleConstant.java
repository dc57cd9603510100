/*
 * Shared constants for the asynchronous log pipeline. They hold the two Message.what codes that
 * AsyCycleThread sends and AsyCycleHandler dispatches on, the fallback storage and cache sizes
 * that the config builder and handler apply, and directory, file, thread and level names kept as
 * plain strings.
 */
package com.jalsavex.smart.commons.util.looperthread;

/**
 * DEFAULT_CACHE_SIZE also acts as a floor, because AsyCycleHandler adopts a configured cache size
 * only when it is larger. DEFAULT_STORAGE_SIZE works out to 512 * 1024 = 524288.
 */
public class AsyCycleConstant {
    /** 有日志需要输出的消息 */
    public static int MESSAGE_HAVE_LOG = 1111;

    /** 非定时刷新详单 */
    public static int MESSAGE_REFRESH_BUFFER = 1112;

    /** smart目录 */
    public static final String NAME_SMARTCAN_DIR = "smart";

    /** 日志目录 */
    public static final String NAME_LOG_DIR = "logs";

    /** 日志存储线程的名字 */
    public static String NAME_LOG_PRINT_THREAD = "log_printer_thread";

    /** 默认日志文件的名字 */
    public static String NAME_DEFAULT_LOG_FILE = "smart.log";

    /** 默认存储日志文件数 */
    public static int DEFAULT_STORAGE_NUMBER = 5;

    /** 默认日志文件大小 */
    public static int DEFAULT_STORAGE_SIZE = 512 * 1024;

    /** 保存当前等待存储的buff的大小 达到此数量；开始保存日志 */
    public static int DEFAULT_CACHE_SIZE = 50;

    public static final String LOG_FATAL = "FATAL";
    public static final String LOG_ERROR = "ERROR";
    public static final String LOG_WARN = "WARN";
    public static final String LOG_INFO = "INFO";
    public static final String LOG_DEBUG = "DEBUG";
    public static final String LOG_ASSERT = "ASSERT";
    public static final String LOG_TRACE = "TRACE";
    public static final String LOG_VERBOSE = "VERBOSE";
    public static final String LOG_ALL = "ALL";
    public static final String LOG_OFF = "OFF";

}
