/*
 * Logs to logcat and also queues each accepted line to be saved to files on another thread. The
 * constructor configures an AsyCycleThread with LogBuffer buffers and a LogSaveImp saver, then
 * shares it with PrinterLogHelper so level filtering and flushing work across the app. Each level
 * method calls write with the matching LogUtil level.
 */
package com.jalsavex.smart.commons.util.logger.asynLog;

import android.content.Context;
import android.util.Log;

import com.jalsavex.smart.commons.util.logger.ILoggerStrategy;
import com.jalsavex.smart.commons.util.looperthread.AsyCycleConstant;
import com.jalsavex.smart.commons.util.looperthread.AsyCycleThread;
import com.jalsavex.smart.commons.util.looperthread.AsyCycleThreadConfig;

/**
 * 日志打印。
 * <p>
 * 怎么看：
 * 可以从Logger的api，一步步寻找答案
 */

public class PrinterLoggerStrategyImp implements ILoggerStrategy {

    private AsyCycleThread cycleThread = null;//日志线程管理
    private String packageName;//当前项目的包名


    /**
     * 具体参数，参考{@link AsyCycleThreadConfig.Builder}
     *
     * @param context 上下文
     * @param rootDir 配置日志文件存储目录的根目录路径
     */
    public PrinterLoggerStrategyImp(Context context, String rootDir) throws IllegalArgumentException {
        // Values used: a cache size of 20480 and 10 files of 2097152 bytes (2 MiB) each, written
        // under rootDir with the default log file name.
        final AsyCycleThreadConfig config = new AsyCycleThreadConfig.Builder<>(context).cacheSize(1024 * 20)
                .storagePath(rootDir).singleStorageNumber(10).singleStorageSize(1024 * 1024 * 2)
                // 将String封装到LogBuffer中
                .pendingPost(new LogBuffer()).pendingPostBuff(new LogBuffer()).dataSave(new LogSaveImp())
                // 默认打印的文件
                .storageName(AsyCycleConstant.NAME_DEFAULT_LOG_FILE).threadName(AsyCycleConstant.NAME_LOG_PRINT_THREAD).build();
        this.packageName = context.getPackageName();//包名


        cycleThread = new AsyCycleThread<>(config);
        // Registering here means the newest instance replaces any thread an earlier instance
        // registered.
        PrinterLogHelper.setCycleThread(cycleThread);
    }

    @Override
    public void v(String tag, String message) {
        write(LogUtil.V, tag, message);
    }

    @Override
    public void d(String tag, String message) {
        write(LogUtil.D, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        write(LogUtil.I, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        write(LogUtil.W, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        write(LogUtil.E, tag, message);
    }

    @Override
    public void write(int level, String tag, String message) {
        // The level check runs before both outputs. A line that passes goes to logcat unchanged
        // and, in the form built by getFormatLog, to the writer thread. level must be 2 to 7 for
        // getFormatLog.
        if (PrinterLogHelper.shouldPrinter(level)) {
            Log.println(level, tag, message);
            if (cycleThread != null) {
                String log = LogUtil.getFormatLog(packageName, level, tag, message);
                cycleThread.sentMessage(log);
            }
        }
    }

    @Override
    public void log(Throwable throwable) {
    }

    @Override
    public void log(String tag, Throwable throwable) {
    }

}
