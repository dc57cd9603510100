/*
 * Filters messages by level, then passes each remaining one first to an optional listener and then
 * to LogUtils.logAtLevel. Every log, logv, logi, logw and loge overload ends up in output with a
 * fixed level. The key/value forms build their message with LogUtils.formatTag first.
 */
package zenratro.debug.log;

/**
 * 日志函数扩展，支持设置日志监听。
 */
public class LogUtilsEx {

    public interface OnLogListener {
        public void onLog(int level, String tag, String msg);
    }

    /**
     * Null until setOnLogListener is called; while null, messages go only to LogUtils.
     */
    private OnLogListener listener;

    public void setOnLogListener(OnLogListener listener) {
        this.listener = listener;
    }

    private void dispatchToListener(int level, String tag, String msg) {
        if (this.listener != null) {
            this.listener.onLog(level, tag, msg);
        }
    }

    /**
     * Levels rise with severity; output compares them as numbers against LogUtils.minLevel.
     */
    public static final int VERBOSE = 0;
    public static final int INFO = 1;
    public static final int WARNNING = 2;
    public static final int ERROR = 3;

    public LogUtilsEx() {
    }

    public void log(String msg) {
        // The null tag selects the two-argument logv, so untagged log calls are VERBOSE.
        logv(null, msg);
    }

    public void logv(String msg) {
        output(VERBOSE, null, msg);
    }

    public void logi(String msg) {
        output(INFO, null, msg);
    }

    public void logw(String msg) {
        output(WARNNING, null, msg);
    }

    public void loge(String msg) {
        output(ERROR, null, msg);
    }

    public void log(String tag, String msg) {
        logv(tag, msg);
    }

    public void logv(String tag, String msg) {
        output(VERBOSE, tag, msg);
    }

    public void logi(String tag, String msg) {
        output(INFO, tag, msg);
    }

    public void logw(String tag, String msg) {
        output(WARNNING, tag, msg);
    }

    public void loge(String tag, String msg) {
        output(ERROR, tag, msg);
    }

    public void log(String tag, String key, String value) {
        log(tag, LogUtils.formatTag(key, value));
    }

    public void logv(String tag, String key, String value) {
        output(VERBOSE, tag, LogUtils.formatTag(key, value));
    }

    public void logi(String tag, String key, String value) {
        output(INFO, tag, LogUtils.formatTag(key, value));
    }

    public void logw(String tag, String key, String value) {
        output(WARNNING, tag, LogUtils.formatTag(key, value));
    }

    public void loge(String tag, String key, String value) {
        output(ERROR, tag, LogUtils.formatTag(key, value));
    }

    /**
     * Static, so every instance shares one five-second window; it starts at zero, so the first
     * call logs.
     */
    private static long lastLazyLogTime;

    // 每5秒最多输出一次警告日志
    public synchronized void logwlazy(String tag, String msg) {
        long nowTime = System.currentTimeMillis();
        // Example: of calls at 10000 and 12000 ms only the first logs; one at 15001 logs again,
        // one at 15000 does not.
        if (nowTime - lastLazyLogTime > 5000) {
            lastLazyLogTime = nowTime;

            logw(tag, msg);
        }
    }


    private void output(int level, String tag, String msg) {

        // The check runs before the listener, which therefore never sees messages below the
        // minimum level.
        if (level < LogUtils.minLevel) {
            return;
        }
        dispatchToListener(level, tag, msg);
        LogUtils.logAtLevel(level, tag, msg);
    }
}
