/*
 * Formats log lines and archives rotated log files. getFormatLog builds a line that starts with
 * epoch millis and the ## marker, and getAfterFormatTime later swaps those millis for a readable
 * time when the line enters a LogBuffer. moveBackupLogs picks an unused zip name in the target
 * folder and packs every file in the log folder whose name starts with the default log name. It
 * then deletes the numbered copies.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.jalsavex.smart.commons.util.helper.DateUtil;
import com.jalsavex.smart.commons.util.looperthread.AsyCycleConstant;
import com.jalsavex.smart.commons.util.system.SDCardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志文件操作集合类
 */

public class LogUtil {


    public static final String TAG = "LogUtil";

    /**
     * 里面的字段日志一样
     */
    public static final int V = 2;
    public static final int D = 3;
    public static final int I = 4;
    public static final int W = 5;
    public static final int E = 6;
    public static final int A = 7;

    /**
     * Indexed by level minus V: V (2) maps to 'V' at index 0 and A (7) maps to 'A' at index 5.
     */
    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E', 'A'};
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final Format TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.getDefault());
    public static final String TIME_GAP = "##";

    private LogUtil() {
        // not called
    }

    /**
     * 格式化日志记录，形如 时间戳##pid-tid/包名 E/tag: message
     */
    public static String getFormatLog(String packageName, int type, String tag, String message) {
        StringBuilder builder = new StringBuilder();
        // Raw millis come first so getAfterFormatTime can find them by the first ## and reformat
        // them. The line ends with the platform line separator so batched entries stay one per
        // line.
        builder.append(System.currentTimeMillis() + TIME_GAP);
        builder.append(Process.myPid());
        builder.append('-');
        builder.append(Process.myTid());
        builder.append('/');
        builder.append(packageName + " ");
        // type must lie between V and A (2 to 7); any other value indexes outside LEVEL_CHARS and
        // throws.
        builder.append(LEVEL_CHARS[type - V]);
        builder.append('/');
        builder.append(tag + ": ");
        builder.append(message);
        builder.append(LINE_SEPARATOR);
        String result = builder.toString();
        builder.delete(0, builder.length());
        return result;
    }

    public static String getAfterFormatTime(String message) {
        if (null != message) {
            try {
                // Only a line containing ## is rewritten, and the marker is kept, so the output
                // reads time, spaces, then ##pid-tid/package L/tag: message. If the prefix is not
                // a number, a warning is logged and the input is returned unchanged, as is null.
                int timeIntervalIndex = message.indexOf(LogUtil.TIME_GAP);
                if (timeIntervalIndex >= 0) {
                    long time = Long.parseLong(message.substring(0, timeIntervalIndex));
                    Date date = new Date(time);
                    return TIME_FORMAT.format(date) + " " + message.substring(timeIntervalIndex);
                }
            } catch (NumberFormatException e) {
                Log.w("LogBuffer", "日期转换失败，影响日期格式化" + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.w("LogBuffer", "FORMAT.format 失败，影响日期格式化" + e.getMessage());
            } catch (IndexOutOfBoundsException e) {
                Log.w("LogBuffer", "取日志异常，影响日期格式化" + e.getMessage());
            }
        }

        return message;
    }


    /**
     * 移动本地文件到zip文件中
     */
    public static boolean moveBackupLogs(String zipDir, Context context) throws IOException {

        // The zip is named from the current time in the STR_TIME pattern, and getNotExistsFileName
        // adds a suffix when that name is taken.
        String dateStr = DateUtil.getDateFormatString(System.currentTimeMillis(), DateUtil.STR_TIME.toPattern());
        String zipFile = getNotExistsFileName(zipDir, dateStr, 0, ".zip");
        return zipBackupLogs(zipFile, context);

    }

    private static boolean zipBackupLogs(String zipFile, Context context) throws IOException {
        Log.d(TAG, "moveBackupLogsToZipFile start");
        // 源文件夹路径
        String logDirPath = SDCardUtils.getLogDirPath(context);
        if (TextUtils.isEmpty(logDirPath)) {
            return false;
        }

        File backupLogDir = new File(logDirPath);
        // Matches both the plain default log name and every rotated copy such as name.0, because
        // all of them start with that prefix.
        File[] files = backupLogDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(AsyCycleConstant.NAME_DEFAULT_LOG_FILE);
            }
        });
        boolean result = false;
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // zipped or deleted. An empty array makes zipFiles return false and deletes nothing.
        if (null != files) {
            result = zipFiles(files, zipFile);
            // Deletion runs after zipFiles returns, whatever it returned, but an IOException from
            // zipFiles skips it. Only names that continue with a dot after the prefix are deleted.
            for (File file : files) {
                if (file.getName().startsWith(AsyCycleConstant.NAME_DEFAULT_LOG_FILE + ".")) {
                    Log.d(TAG, "delete File:" + file.getName());
                    file.delete();
                }
            }
        }

        Log.d(TAG, "moveBackupLogsToZipFile end");
        return result;
    }


    /**
     * 获取一个不存在的文件名称
     *
     * @param filePath 文件夹路径
     * @param middle   中间文件名
     * @param index    拼接的数字
     * @param tail     拼接的文件后缀
     */
    private synchronized static String getNotExistsFileName(String filePath, String middle, int index, String tail) {
        String fullFile = filePath + File.separator + middle;
        // Index 0 gives dir/middle.zip, then dir/middle_1.zip, dir/middle_2.zip and so on,
        // recursing until a name is free.
        if (index >= 1) {
            fullFile += "_" + index;
        }

        fullFile += tail;
        Log.d(TAG, "getNotExistsFileName, fileName=" + fullFile);
        File file = new File(fullFile);
        if (file.exists()) {
            return getNotExistsFileName(filePath, middle, index + 1, tail);
        }

        return fullFile;
    }

    /**
     * 将files打包，保存成zipFile文件
     */
    private static boolean zipFiles(File[] files, String zipFile) throws IOException {
        Log.d(TAG, "zipFile start");
        if (files == null || files.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(zipFile)) {
            return false;
        }

        // Each file becomes one top-level entry named after the file, carrying its size and
        // modification time. Its bytes are copied through a 1024-byte buffer until read returns
        // -1.
        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(zipFile));

        BufferedInputStream in;
        byte[] buf = new byte[1024];
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            ZipEntry zipEntry = new ZipEntry(file.getName());
            zipEntry.setSize(file.length());
            zipEntry.setTime(file.lastModified());
            outputStream.putNextEntry(zipEntry);

            in = new BufferedInputStream(new FileInputStream(file));
            int len;
            while (true) {
                len = in.read(buf, 0, 1024);
                if (len == -1) {
                    break;
                }
                outputStream.write(buf, 0, len);
            }
            in.close();
            Log.d(TAG, "zipFile fileName=" + file.getName());
        }

        outputStream.close();
        Log.d(TAG, "zipFile end");
        return true;
    }

}
