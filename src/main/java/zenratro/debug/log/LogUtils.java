/*
 * Routes each log call to System.out or Android logcat, and appends it as a timestamped line to a
 * log file. configure sets the output switches and the file name. getLogFile picks a directory
 * with at least 1 MiB free, preferring writable external storage roots and then app-specific
 * external dirs, and caches it in logDir. The main log method first drops calls below minLevel,
 * then prints to the console, then appends to the file. The file is deleted once it grows past
 * maxFileBytes. The class also holds shared throttle state for rate-limited and change-only
 * warnings, plus helpers for device reports and storage queries.
 */
package zenratro.debug.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenratro.debug.LibDebug;

public class LogUtils {
    /**
     * Levels compare numerically, so a level passes minLevel only if its int is at least as large;
     * values outside 0..3 print and are tagged as verbose.
     */
    public static final int VERBOSE = 0; 
    public static final int INFO = 1;
    public static final int WARNNING = 2;
    public static final int ERROR = 3;

    /**
     * Default file name, kept when init finds no usable app label; configure overwrites it.
     */
    private static String logFileName = "silog.txt";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; a value of 0 or below turns off the size check in log.
     */
    private static long maxFileBytes = 50 * 1024 * 1024; //  log 50M
    /**
     * 0 表示日志文件大小不受限制
     */
    public static final long LOG_BYTES_UNLIMIT = 0; 

    /**
     * systemOutEnabled and androidLogEnabled are exclusive per call: log prints to System.out when
     * the first is set and only otherwise to logcat; fileLogEnabled is independent of both.
     */
    private static boolean systemOutEnabled = false; 
    private static boolean androidLogEnabled = true; 
    private static boolean fileLogEnabled = true; 
    /**
     * 输出记录级别，低于此级别的log会被忽略<br>
     * VERBOSE < INFO < WARNNING < ERROR
     */
    static int minLevel = VERBOSE;

    /**
     * In Java mode the log file is logFileName taken as a path on its own, with no directory
     * search, and file lines omit pid, tid and uid.
     */
    private static boolean javaMode = false;
    /**
     * allError forces every logcat line to error level; aboveWarning raises verbose and info to
     * warning; allError is checked first and wins.
     */
    private static boolean allError = false;
    private static boolean aboveWarning = false;

    /**
     * Held as the application context so the stored reference does not pin a shorter-lived
     * context; only set outside Java mode.
     */
    private static Context appContext;
    /**
     * Cached log directory, reused while it still has 1 MiB free; it is public and can be preset,
     * and getLogFileDir then checks it first.
     */
    public static File logDir;
    /**
     * Together with changeCount, this is the state behind logwChange; it is shared across all tags
     * and only cleared by clearwChange.
     */
    private static String lastChangeMessage;
    private static int changeCount;

    /**
     * Sets up console off, logcat on, file on. The file name comes from the app label, so an app
     * labelled "Demo" logs to "Demo_log.txt".
     */
    public static void init(Context context) {
        configure(context, null, false, true, true, false);
    }

    public static void init(Context context, String logFileName) {
        configure(context, logFileName, false, true, true, false);
    }

    /**
     * Does nothing unless LibDebug.isLogOn. It sets the library's JRE flag and routes output to
     * System.out instead of logcat. The file is written to logFileName relative to the working
     * directory.
     */
    public static void initInJavaMode(String logFileName) {
        if (LibDebug.isLogOn) {
            LibDebug.ENABLE_JRE_MODE = true;
            configure(null, logFileName, true, false, true, true);
            logi(LogUtils.class.getSimpleName(), "initInJavaMode...");
        }
    }

    /**
     * Flags are assigned before any early return, so they take effect even when no file name can
     * be derived. context is typed Object so Java mode can pass null without touching Android
     * types.
     */
    private static void configure(Object context, String logFileName, boolean isSystemOutEnabled, boolean isAndroidLogEnabled, boolean isFileLogEnabled, boolean isJavaMode) {
        systemOutEnabled = isSystemOutEnabled;
        androidLogEnabled = isAndroidLogEnabled;
        fileLogEnabled = isFileLogEnabled;
        javaMode = isJavaMode;
        // A context passed in Java mode is ignored for storage, so getLogFileDir will not search
        // app dirs.
        if (!isJavaMode && context instanceof Context) {
            LogUtils.appContext = ((Context) context).getApplicationContext();
        }
        // An explicit file name wins: the method returns before reading the app label, and
        // appContext has already been stored above.
        if (logFileName instanceof String) {
            LogUtils.logFileName = logFileName;
            return;
        }
        // With neither a context nor a name, logFileName keeps its previous value.
        if (context == null) {
            return;
        }
        Context ctx = (Context) context;
        PackageManager pkm = ctx.getPackageManager();
        if (pkm == null) {
            if (androidLogEnabled) {
                Log.i(LogUtils.class.getSimpleName(), "context.getPackageManager == null");
            }
            return;
        }
        ApplicationInfo ai = ctx.getApplicationInfo();
        if (ai == null) {
            if (androidLogEnabled) {
                Log.i(LogUtils.class.getSimpleName(), "context.getApplicationInfo == null");
            }
            return;
        }
        // An empty or missing label leaves logFileName unchanged, so "silog.txt" or an earlier
        // name stays in use.
        CharSequence name = ai.loadLabel(pkm);
        if (TextUtils.isEmpty(name)) {
            if (androidLogEnabled) {
                Log.i(LogUtils.class.getSimpleName(), "info.loadLabel == null");
            }
            return;
        }
        // Logging the chosen name here goes through the full pipeline, so it is the first line
        // written to that file.
        LogUtils.logFileName = name.toString() + "_log.txt";
        if (LibDebug.isLogOn) {
            logi(LogUtils.class.getSimpleName(), "log file name = " + LogUtils.logFileName);
        }
    }

    /**
     * Pass LOG_BYTES_UNLIMIT (0) to turn off the size check; the limit is read on every file
     * write.
     */
    public static void setLogFileMaxByte(long maxFileByteCount) {
        LogUtils.maxFileBytes = maxFileByteCount;
    }

    /**
     * Takes effect on the next call; for example, WARNNING (2) drops all logv and logi output,
     * including to the file.
     */
    public static void setMinLevel(int minLevel) {
        LogUtils.minLevel = minLevel;
    }

    public static void log(String output) { // verbose
        LogUtils.logv(null, output);
    }

    public static void logv(String output) {
        logAtLevel(VERBOSE, null, output);
    }

    public static void logi(String output) {
        logAtLevel(INFO, null, output);
    }

    public static void logw(String output) {
        logAtLevel(WARNNING, null, output);
    }

    public static void loge(String output) {
        logAtLevel(ERROR, null, output);
    }

    public static void log(String tag, String output) {
        LogUtils.logv(tag, output);
    }

    public static void logv(String tag, String output) {
        logAtLevel(VERBOSE, tag, output);
    }

    public static void logi(String tag, String output) {
        logAtLevel(INFO, tag, output);
    }

    public static void logw(String tag, String output) {
        logAtLevel(WARNNING, tag, output);
    }

    public static void loge(String tag, String output) {
        logAtLevel(ERROR, tag, output);
    }

    /**
     * In the three-argument forms, the first argument becomes the logcat tag and the second is
     * folded into the message by formatTag. For example, logi("Net", "Conn", "ok") logs
     * "-Conn::ok" under tag "Net".
     */
    public static void log(String type, String tag, String output) {
        LogUtils.logv(type, tag, output);
    }

    public static void logv(String type, String tag, String output) {
        logAtLevel(VERBOSE, type, formatTag(tag, output));
    }

    public static void logi(String type, String tag, String output) {
        logAtLevel(INFO, type, formatTag(tag, output));
    }

    public static void logw(String type, String tag, String output) {
        logAtLevel(WARNNING, type, formatTag(tag, output));
    }

    public static void loge(String type, String tag, String output) {
        logAtLevel(ERROR, type, formatTag(tag, output));
    }

    /**
     * Resolves the default file on every call, so the directory search in getLogFileDir runs once
     * per log line.
     */
    static void logAtLevel(int logType, String tag, String output) {
        log(logType, tag, output, getLogFile());
    }

    /**
     * Writes under a caller-chosen directory using the current logFileName; in Java mode the
     * directory is ignored.
     */
    public static void log(File logFilePath, int logType, String tag, String output) {
        log(logType, tag, output, resolveLogFile(logFilePath));
    }

    /**
     * Central writer that all overloads reach. The steps run in order: level filter, console
     * output, then file append. A file problem never blocks the console line, which is already
     * printed by then.
     */
    public static void log(int logType, String tag, String output, File logFilePath) {
        // The filter applies to every output here, including the file, and uses the caller's
        // level, not the remapped logcat level.
        if (logType < minLevel) {
            return;
        }
        // Empty tags fall back to "LogUtils", since logcat and the file format both need a
        // non-empty field.
        if (tag == null || tag.length() == 0) {
            tag = LogUtils.class.getSimpleName();
        }
        if (output == null || output.length() == 0) {
            output = "";
        }
        // When System.out is on, nothing goes to logcat for this call, whatever androidLogEnabled
        // says.
        if (systemOutEnabled) {
            System.out.println(tag + ": " + output);
        } else {
            if (androidLogEnabled) {
                int levelToUse = logType;
                // Example: with aboveWarning set, INFO (1) prints as WARNNING (2) and ERROR stays
                // ERROR; the file still records "[i]".
                if (isAllError()) {
                    levelToUse = ERROR;
                } else if (isAboveWarning()) {
                    levelToUse = logType == ERROR ? ERROR : WARNNING;
                }
                printAndroidLog(levelToUse, tag, output);
            }
        }
        // A null file is reported as a warning (VERBOSE + 2 is WARNNING) on whichever console is
        // active, and the line is dropped.
        if (fileLogEnabled) {
            File logFile = logFilePath;
            if (logFile == null) {
                if (systemOutEnabled) {
                    System.out.println(tag + ": log 2 null file");
                } else {
                    if (androidLogEnabled) {
                        printAndroidLog(VERBOSE + 2, tag, "log 2 null file");
                    }
                }
                return;
            }
            // The check runs before this write, so the file may overrun the limit by one line.
            // After deletion, the append below starts a fresh file.
            if (maxFileBytes > 0 && logFile != null && logFile.exists() && logFile.isFile() && logFile.length() > maxFileBytes) {
                if (systemOutEnabled) {
                    System.out.println("LogUtils log(type, tag, outPut, file) log文件大小已达上限，删除重新写入...");
                }
                if (androidLogEnabled) {
                    printAndroidLog(VERBOSE + 2, LogUtils.class.getSimpleName(), "log(type, tag, outPut, file) log文件大小已达上限，删除重新写入...");
                }
                logFile.delete();
            }
            String type;
            // File tag chosen from the caller's level. For example, ERROR gives "[e]", and unknown
            // levels fall back to "[v]".
            switch (logType) {
                case VERBOSE:
                    type = "[v]";
                    break;
                case INFO:
                    type = "[i]";
                    break;
                case WARNNING:
                    type = "[w]";
                    break;
                case ERROR:
                    type = "[e]";
                    break;
                default:
                    type = "[v]";
                    break;
            }

            FileOutputStream outStream = null;
            try {
                // Creates missing parent dirs first, because FileOutputStream fails if the
                // directory is absent.
                ensureDir(logFile.getParentFile());

                outStream = new FileOutputStream(logFile, true);
                // A new formatter is built per call because SimpleDateFormat is not thread-safe;
                // it uses the default locale and time zone.
                String logWrapper = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                String logMessage = null;
                // Line format: "[w]|<time>|1234|1240|10057|Net|timeout" plus CRLF, where the three
                // numbers are pid, tid and uid. Without pids it is "[w]|<time>|Net|timeout".
                if (!javaMode && isPidContained) {
                    logMessage = type + "|" + logWrapper + "|" + android.os.Process.myPid() + "|" + 
                            android.os.Process.myTid() + "|" + android.os.Process.myUid() + "|" + tag + "|" + output + "\r\n";
                } else {
                    logMessage = type + "|" + logWrapper + "|" + tag + "|" + output + "\r\n";
                }
                // Encodes with the platform default charset.
                byte[] bytes = logMessage.getBytes();
                outStream.write(bytes, 0, bytes.length);
                outStream.flush();
            } catch (Exception e) {
                if (systemOutEnabled) {
                    System.out.println("log(type, tag, outPut, file) log 2 file might not working, no permission? Exception: " + e);
                }
                if (androidLogEnabled) {
                    // Write failures can repeat on every line, so the logcat error is limited to
                    // one per 5000 ms through errorThrottled.
                    errorThrottled(tag, "log(type, tag, outPut, file) log 2 file might not working, no permission? Exception: " 
                            + e, 1000 * 5);
                }
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
    }
    
    /**
     * Public toggle read on each file write, so it can be flipped at runtime; it is ignored in
     * Java mode.
     */
    public static boolean isPidContained = true;
    
    private static long lastErrorTime = 0;
    /**
     * Prints only if more than gapMillis passed since the last printed error. For example, with
     * the last print at 10,000 ms and gap 5,000, a call at 14,000 is dropped and one at 15,001
     * prints.
     */
    private static synchronized void errorThrottled(String tag, String output, long gapMillis) {
        long cur = System.currentTimeMillis();
        if (cur - lastErrorTime > gapMillis) {
            lastErrorTime = cur;
            printAndroidLog(ERROR, tag, output);
        }
    }
    
    /**
     * Maps the level ints to the matching Log method; anything else goes to Log.v.
     */
    private static void printAndroidLog(int logType, String tag, String output) {
        switch (logType) {
        case VERBOSE:
            Log.v(tag, output);
            break;
        case INFO:
            Log.i(tag, output);
            break;
        case WARNNING:
            Log.w(tag, output);
            break;
        case ERROR:
            Log.e(tag, output);
            break;
        default:
            Log.v(tag, output);
            break;
        }
    }

    public static String getLogFileName() {
        return logFileName;
    }

    /**
     * In Java mode no directory is searched, and resolveLogFile returns the bare file name.
     */
    public static File getLogFile() {
        File localDir = null;
        if (!javaMode) {
            localDir = getLogFileDir();
        }
        return resolveLogFile(localDir);
    }
    
    /**
     * Returns null when no directory was found outside Java mode; log then reports "log 2 null
     * file" and skips the write.
     */
    private static File resolveLogFile(File dir) {
        if (javaMode) {
            return new File(logFileName);
        }
        if (dir == null) {
            return null;
        }
        return new File(dir, logFileName);
    }

    /**
     * Returns a directory with at least 1,048,576 bytes free where possible. It falls back to a
     * directory with less space rather than none.
     */
    public static File getLogFileDir() {
        final long LEAST_FILE_BYTES = 1024 * 1024; // least 1M
        // Fast path: the cached dir is reused while it still has room, so the storage scan below
        // runs only once space runs low or nothing is cached.
        if (logDir != null && getAvailableBytes(logDir.getAbsolutePath()) >= LEAST_FILE_BYTES) {
            return logDir;
        }
        File targetDir = null;
        // Without appContext (no init, or Java mode) the external-dir scan is skipped.
        if (appContext != null) {
            targetDir = findDirWithSpace(appContext, "zlog", LEAST_FILE_BYTES);
        }
        // With no roomier candidate, an existing but low-space logDir is still preferred over the
        // fallback path.
        if (targetDir == null) {
            if (logDir != null) {
                return logDir;
            }
            try {
                targetDir = new File(Environment.getExternalStorageDirectory(), "zlog");
                ensureDir(targetDir);
            } catch (Exception e) {
                if (systemOutEnabled) {
                    System.out.println("getLogFileDir() substitute Exception: " + e);
                } else {
                    if (androidLogEnabled) {
                        Log.e(LogUtils.class.getSimpleName(), "getLogFileDir() substitute Exception: " + e);
                    }
                }
            }
        }
        // Only reached when the fallback threw before targetDir was assigned; logDir may be null
        // here.
        if (targetDir == null) {
            return logDir;
        }
        // When the directory moves, a note pointing at the new location is written into the old
        // file first, so readers of the old log can follow it.
        if (logDir == null) {
            logDir = targetDir;
        } else {
            if (!logDir.equals(targetDir)) {
                onDirChange(logDir, targetDir);
                logDir = targetDir;
            }
        }
        return logDir;
    }

    /**
     * Calls log with an explicit file rather than logAtLevel, so writing the note does not
     * re-enter getLogFileDir.
     */
    private static void onDirChange(File last, File curr) {
        File logFile = new File(last, LogUtils.logFileName);
        log(INFO, LogUtils.class.getSimpleName(), formatTag("onDirChange(last, curr)", "后续log已迁移至： " + curr), logFile);
    }
    
    /**
     * Builds a plain-text report with CRLF line breaks. An optional bug section comes first, then
     * build properties, screen size, and customContent appended unchanged. context is only used
     * for display metrics.
     */
    @SuppressLint("NewApi")
    public static StringBuilder getReportText(Context context, String bugDetail, String customContent) {
        StringBuilder info = new StringBuilder();
        // The bug section is left out entirely when bugDetail is null or empty.
        if (!TextUtils.isEmpty(bugDetail)) {
            info.append(">>bug detail:\r\n\r\n");
            info.append(bugDetail);
            info.append("\r\n");
        }
        info.append(">>phone info:\r\n\r\n");
        info.append("Model: ");
        info.append(android.os.Build.MODEL);
        info.append("\r\n");
        info.append("Device: ");
        info.append(android.os.Build.DEVICE);
        info.append("\r\n");
        info.append("Product: ");
        info.append(android.os.Build.PRODUCT);
        info.append("\r\n");
        info.append("Manufacturer: ");
        info.append(Build.MANUFACTURER);
        info.append("-" + android.os.Build.MANUFACTURER);
        info.append("\r\n");
        info.append("BOARD: ");
        info.append(android.os.Build.BOARD);
        info.append("\r\n");
        info.append("BOOTLOADER: ");
        info.append(android.os.Build.BOOTLOADER);
        info.append("\r\n");
        info.append("BRAND: ");
        info.append(android.os.Build.BRAND);
        info.append("\r\n");
        info.append("CPU_ABI: ");
        info.append(android.os.Build.CPU_ABI);
        info.append("\r\n");
        info.append("CPU_ABI2: ");
        info.append(android.os.Build.CPU_ABI2);
        info.append("\r\n");
        info.append("DISPLAY: ");
        info.append(android.os.Build.DISPLAY);
        info.append("\r\n");
        info.append("FINGERPRINT: ");
        info.append(android.os.Build.FINGERPRINT);
        info.append("\r\n");
        info.append("HARDWARE: ");
        info.append(android.os.Build.HARDWARE);
        info.append("\r\n");
        info.append("HOST: ");
        info.append(android.os.Build.HOST);
        info.append("\r\n");
        info.append("ID: ");
        info.append(android.os.Build.ID);
        info.append("\r\n");
        info.append("RADIO: ");
        info.append(android.os.Build.RADIO);
        info.append("\r\n");
        // SERIAL is only appended on API 9 and above.
        if (Build.VERSION.SDK_INT >= 9) {
            info.append("SERIAL: ");
            info.append(android.os.Build.SERIAL);
            info.append("\r\n");
        }
        info.append("TAGS: ");
        info.append(android.os.Build.TAGS);
        info.append("\r\n");
        info.append("TIME: ");
        info.append(android.os.Build.TIME);
        info.append("\r\n");
        info.append("TYPE: ");
        info.append(android.os.Build.TYPE);
        info.append("\r\n");
        info.append("UNKNOWN: ");
        info.append(Build.UNKNOWN);
        info.append("\r\n");
        info.append("USER: ");
        info.append(android.os.Build.USER);
        info.append("\r\n");
        info.append("CODENAME: ");
        info.append(android.os.Build.VERSION.CODENAME);
        info.append("\r\n");
        info.append("INCREMENTAL: ");
        info.append(android.os.Build.VERSION.INCREMENTAL);
        info.append("\r\n");
        info.append("RELEASE: ");
        info.append(android.os.Build.VERSION.RELEASE);
        info.append("\r\n");
        info.append("SDK: ");
        info.append(android.os.Build.VERSION.SDK);
        info.append("\r\n");
        info.append("SDK_INT: ");
        info.append(android.os.Build.VERSION.SDK_INT);
        info.append("\r\n");

        // Stays -1x-1 if context is null or metrics cannot be read, since the exception is
        // swallowed.
        int width = -1;
        int height = -1;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } catch (Exception ignore) {
        }
        info.append("RESOLUTION: ");
        info.append(width + "x" + height);
        info.append("\r\n");

        // customContent is appended without a separator, so callers supply their own line breaks.
        if (customContent != null) {
            info.append(customContent);
        }
        return info;
    }

    /**
     * Example: formatTag("Conn", "ok") gives "-Conn::ok"; null parts print as "null".
     */
    static String formatTag(String tag, String output) {
        return "-" + tag + "::" + output;
    }

    /**
     * @Description: 打印此时的进程信息
     * @param prefix 定制tag前缀
     */
    public static void logProcess(String tag, String prefix) {
        // Writes seven info lines about the current process and thread. prefix, when given, starts
        // each message, for example "onCreate Pid = 1234".
        if (prefix != null) {
            logi(tag, prefix + " Pid = " + android.os.Process.myPid());
            logi(tag, prefix + " Tid = " + android.os.Process.myTid());
            logi(tag, prefix + " Uid = " + android.os.Process.myUid());
            logi(tag, prefix + " currentThread = " + Thread.currentThread()); 
            logi(tag, prefix + " activeCount = " + Thread.activeCount()); 
            logi(tag, prefix + " getMainLooper = " + Looper.getMainLooper());
            logi(tag, prefix + " ElapsedCpuTime = " + android.os.Process.getElapsedCpuTime()); 
        } else {
            logi(tag, "Pid = " + android.os.Process.myPid());
            logi(tag, "Tid = " + android.os.Process.myTid());
            logi(tag, "Uid = " + android.os.Process.myUid());
            logi(tag, "currentThread = " + Thread.currentThread());
            logi(tag, "activeCount = " + Thread.activeCount());
            logi(tag, "getMainLooper = " + Looper.getMainLooper());
            logi(tag, "ElapsedCpuTime = " + android.os.Process.getElapsedCpuTime());
        }
    }
    
    public static boolean isAllError() {
        return LogUtils.allError;
    }
    /**
     * Sets allError despite its name; see isAllError.
     */
    public static void setAboveError(boolean allError) {
        LogUtils.allError = allError;
    }
    /**
     * When set, log raises verbose and info lines to warning in logcat, unless allError is also
     * set.
     */
    public static boolean isAboveWarning() {
        return LogUtils.aboveWarning;
    }
    public static void setAboveWarning(boolean aboveWarning) {
        LogUtils.aboveWarning = aboveWarning;
    }

    /**
     * The switches below change shared static flags read on every log call, so they affect all
     * callers at once.
     */
    public static void enableSystemOut() {
        LogUtils.systemOutEnabled = true;
    }

    public static void disableSystemOut() {
        LogUtils.systemOutEnabled = false;
    }

    public static void enableAndroidLog() {
        LogUtils.androidLogEnabled = true;
    }

    public static void disableAndroidLog() {
        LogUtils.androidLogEnabled = false;
    }

    public static void enableFileLog() {
        LogUtils.fileLogEnabled = true;
    }

    public static void disableFileLog() {
        LogUtils.fileLogEnabled = false;
    }
    
    /**
     * Timestamp of the last warning let through by logwlazy. It is shared by every tag, so a lazy
     * warning from one tag mutes lazy warnings from any tag for the window.
     */
    private static long lastLazyTime = 0;
    /**
     * States for logStated. LOG_ENABLE is not matched by name; it reaches the default branch along
     * with any unknown value.
     */
    public static final int LOG_ENABLE = 0;
    public static final int LOG_LAZY = 1;
    public static final int LOG_DISABLE = 2;
    public static final int LOG_CONSOLE_ONLY = 3;
    
    /**
     * Does nothing unless LibDebug.isLogOn. It picks the route by state: throttled warning,
     * logcat-only verbose, dropped, or a normal warning.
     */
    public static void logStated(int logState, String tag, String output) {
        switch (logState) {
        case LOG_LAZY:
            if (LibDebug.isLogOn) {
                logwlazy(tag, output);
            }
            break;
        // Calls Log.v directly, skipping minLevel, the console flags and the file.
        case LOG_CONSOLE_ONLY:
            if (LibDebug.isLogOn) {
                Log.v(tag, output);
            }
            break;
        case LOG_DISABLE:
            break;
        default:
            if (LibDebug.isLogOn) {
                logw(tag, output);
            }
            break;
        }
    }

    /**
     * The middle argument ends up as the tag and the rest is merged by formatTag before the
     * three-argument logStated runs.
     */
    public static void logStated(int logState, String type, String tag, String output) {
        logStated(logState, type, formatTag(tag, output));
    }

    /**
     * 在给定间隔内最多输出一次warning
     */
    public synchronized static void logwlazy(String tag, String output) {
        // Uses a 5000 ms window.
        logwlazy(tag, output, 1000 * 5);
    }

    /**
     * Logs only if more than millis passed since the last lazy warning. This is the same check as
     * errorThrottled, but it keeps its own timestamp and uses the full log pipeline.
     */
    public synchronized static void logwlazy(String tag, String output, long millis) {
        long cur = System.currentTimeMillis();
        if (cur - lastLazyTime > millis) {
            lastLazyTime = cur;
            logw(tag, output);
        }
    }
    
    /**
     * The tag and output are merged via formatTag, and the type becomes the tag for the shared
     * 5000 ms throttle.
     */
    public synchronized static void logwlazy(String type, String tag, String output) {
        logwlazy(type, formatTag(tag, output), 1000 * 5);
    }

    public synchronized static void logwlazy(String type, String tag, String output, long millis) {
        logwlazy(type, formatTag(tag, output), millis);
    }
    
    /**
     * Logs a repeated tag+output up to warnTimes times, and any new text always logs. Trace with
     * warnTimes 3: the first message runs counts 1 through 3 and then goes silent. A new message
     * resets the count to 0, so it logs once plus three repeats.
     */
    public synchronized static void logwChange(String tag, String output, int warnTimes) {
        if (lastChangeMessage == null) {
            logw(tag, output);
            changeCount++;
            lastChangeMessage = tag + output;
        } else if (lastChangeMessage.equals(tag + output)) {
            if (changeCount < warnTimes) {
                logw(tag, output);
                changeCount++;
            }
        } else {
            // The count resets to 0 rather than 1 here, so the next repeat still passes while
            // changeCount < warnTimes.
            logw(tag, output);
            changeCount = 0;
            lastChangeMessage = tag + output;
        }
    }
    
    public synchronized static void logwChange(String type, String tag, String output, int warnTimes) {
        logwChange(type, formatTag(tag, output), warnTimes);
    }
    
    /**
     * Lets the next call log as if it were the first message.
     */
    public synchronized static void clearwChange() {
        changeCount = 0;
        lastChangeMessage = null;
    }
    
    /**
     * Returns the first candidate with at least the given free bytes. Because candidates are
     * ordered, storage-root dirs are preferred over app-specific ones.
     */
    private static File findDirWithSpace(Context ctx, String relative, final long LEAST_FILE_BYTES) {
        // null when no candidate directory could be found or made writable.
        File[] dirs = getExternalFileDirs(ctx, relative);
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                File dir = dirs[i];
                if (dir != null && getAvailableBytes(dir.getAbsolutePath()) >= LEAST_FILE_BYTES) {
                    return dir;
                }
            }
        }
        return null;
    }
    
    /**
     * Builds the candidate list in order, removing duplicates by absolute path. For each storage
     * root it tries root/dirName, else root/Android/data/<package>/files/dirName. It then adds
     * ContextCompat's app-specific dirs. Returns null for an empty list or on failure.
     */
    private static File[] getExternalFileDirs(Context context, String dirName) {
        try {
            List<File> result = new ArrayList<File>();
            // Any exception for one root only skips that root, because of the inner catch.
            List<String> storages = getStorageRoots(context);
            if (storages != null && storages.size() >= 1) {
                for (int i = 0; i < storages.size(); i++) {
                    try {
                        String root = storages.get(i);
                        File dir = new File(root, dirName);
                        boolean addToResult = false;
                        // A directory counts only if it exists after the mkdirs attempt and can be
                        // written.
                        if (!dir.exists()) {
                            createDirs(dir);
                            if (!dir.exists()) {
                                addToResult = false;
                            } else {
                                addToResult = dir.canWrite();
                            }
                        } else {
                            addToResult = dir.canWrite();
                        }
                        if (addToResult) {
                            addFile(result, dir);
                        } else {
                            // Example: root "/storage/sd" gives
                            // "/storage/sd/Android/data/<package>/files/zlog".
                            File altDir = buildPath(new File(root), "Android", "data", context.getPackageName(), "files", dirName);
                            if (!altDir.exists()) {
                                createDirs(altDir);
                                if (!altDir.exists()) {
                                    continue;
                                }
                            }
                            if (altDir.canWrite()) {
                                addFile(result, altDir);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Checked by reflection so the call is only made when the support library in the build
            // declares it.
            if (hasMethod("android.support.v4.content.ContextCompat", "getExternalFilesDirs", Context.class, String.class)) {
                File[] realResult = null;
                try {
                    realResult = ContextCompat.getExternalFilesDirs(context, dirName);
                } catch (Exception e) {
                }
                try {
                    for(int i=0; i<realResult.length; i++){
                        addFile(result, realResult[i]);
                    }
                } catch (Exception e) {
                }
            }
            // Copied into an array for the caller; an empty list returns null, which
            // findDirWithSpace treats as no candidates.
            if (result != null && result.size() > 0) {
                try {
                    File[] array = new File[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        array[i] = result.get(i);
                    }
                    return array;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
    
    /**
     * Primary external storage comes first, then every mounted volume path. Duplicates and empty
     * paths are skipped, and a failure in either source leaves the other's entries.
     */
    private static List<String> getStorageRoots(Context context) {
        ArrayList<String> roots = null;
        try {
            roots = new ArrayList<String>();
        } catch (Exception e) {
            return roots;
        }
        try {
            // Each source has its own try, so a failure reading one does not lose the other.
            File primary = Environment.getExternalStorageDirectory();
            if (primary != null) {
                addUniquePath(roots, primary.getAbsolutePath());
            }
        } catch (Exception e) {
        }
        // A null list from getVolumePaths adds nothing.
        try {
            List<String> volumePaths = getVolumePaths(context);
            addAllPaths(roots, volumePaths);
        } catch (Exception e) {
        }
        return roots;
    }
    
    /**
     * Reads volume paths through reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath, since these are not called directly. Returns null if the lookup
     * fails.
     */
    private static List<String> getVolumePaths(Context context) {
        try {
            final StorageManager storageManager;
            final Method getVolumeList;
            final Object volumeList;
            final Class<?> storageVolumeClazz;
            final Method getPath;
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList returns an array, so java.lang.reflect.Array is used to walk it
            // without knowing its element type.
            getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            volumeList = getVolumeList.invoke(storageManager);
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            getPath = storageVolumeClazz.getMethod("getPath");
            final int length = Array.getLength(volumeList);
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < length; i++) {
                try {
                    final Object volume = Array.get(volumeList, i);
                    final String path = (String) getPath.invoke(volume);
                    addUniquePath(paths, path);
                } catch (Exception e) {
                    // Stops at the first volume that fails and keeps the paths read so far.
                    break;
                }
            }
            return paths;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 0 for a bad path or any StatFs failure, so such a dir never passes the 1 MiB check.
     */
    @SuppressLint("NewApi")
    private static long getAvailableBytes(String path) {
        try {
            final StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBytes();
            }
            // availableBlocks is long, so the product is computed in long; for example, 256 blocks
            // of 4096 bytes gives exactly 1,048,576.
            final long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * stat.getBlockSize();
        } catch (Exception e) {
        }
        return 0L;
    }
    
    /**
     * Unlike getAvailableBytes, this and getTotalSpace let StatFs exceptions reach the caller.
     */
    @SuppressLint("NewApi")
    public static long getFreeSpace(String path) {
        final StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getFreeBytes();
        }
        // The cast to long comes before the multiply, so large block counts do not overflow int
        // arithmetic.
        return (long) stat.getBlockSize() * stat.getFreeBlocks();
    }
    
    /**
     * Total size of the filesystem holding path.
     */
    @SuppressLint("NewApi")
    public static long getTotalSpace(String path) {
        final StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getTotalBytes();
        }
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }
    
    /**
     * Joins segments under base and skips null segments. If base is null, the first segment
     * becomes the start. With segments null, base is returned as is.
     */
    public static File buildPath(File base, String... segments) {
        if (segments == null) return base;
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else if (segment != null) {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }
    
    /**
     * Keeps the list free of duplicates by absolute path, so the first occurrence keeps its place
     * in search order. Null list or file is ignored.
     */
    public static void addFile(List<File> files, File file) {
        if (files == null || file == null) return;
        String path = file.getAbsolutePath();
        if (path == null) return;
        for (int i=0; i<files.size(); i++) {
            File it = files.get(i);
            if (it != null && path.equals(it.getAbsolutePath())) {
                return;
            }
        }
        files.add(file);
    }
    
    /**
     * Uses Context.class as a process-wide lock, so directory creation from different threads runs
     * one at a time.
     */
    private static boolean ensureDir(File dir) {
        return makeDirsSync(dir, Context.class);
    }
    
    /**
     * Returns true at once for an existing directory. Otherwise it returns mkdirs' result, which
     * is false if the path exists as a file or cannot be made.
     */
    private static boolean makeDirsSync(File dir, Object lock) {
        if (dir == null) return false;
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        if (lock == null) {
            return dir.mkdirs();
        } else {
            // The exists check above is outside the lock. Under the lock, mkdirs returns false if
            // another thread created the dir first, and callers only ignore the result.
            synchronized (lock) {
                return dir.mkdirs();
            }
        }
    }
    
    /**
     * Callers check dir.exists() afterwards instead of this result, so a dir made concurrently
     * still counts.
     */
    private static boolean createDirs(File dir) {
        return dir.mkdirs();
    }
    
    /**
     * Drops null, empty and already-present paths, using String equality.
     */
    private static void addUniquePath(List<String> paths, String path) {
        if (paths == null) return;
        if (TextUtils.isEmpty(path)) return;
        if (paths.contains(path)) {
            return;
        }
        paths.add(path);
    }
    
    /**
     * Merges otherPaths into paths in order, with the same filtering as addUniquePath.
     */
    private static void addAllPaths(List<String> paths, List<String> otherPaths) {
        if (paths == null) return;
        if (otherPaths == null) return;
        for (int i=0; i<otherPaths.size(); i++) {
            addUniquePath(paths, otherPaths.get(i));
        }
    }
    
    /**
     * Returns false when the class or a declared method with exactly these parameter types is
     * missing. Inherited methods are not found, since getDeclaredMethod is used.
     */
    private static boolean hasMethod(String className, String methodName, Class<?>... paramTypes) {
        try {
            Class<?> clazz = Class.forName(className);
            Method m = clazz.getDeclaredMethod(methodName, paramTypes);
            return m != null;
        } catch (Exception e) {
            return false;
        }
    }
}
