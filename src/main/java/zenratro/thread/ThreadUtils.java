/*
 * Runs tasks on the Android main thread. From the main thread a task runs at once, inside the
 * call; from any other thread it is posted to a new Handler on the main Looper.
 */
package zenratro.thread;

import android.os.Handler;
import android.os.Looper;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class ThreadUtils {
    public static boolean isRunnigInUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (isRunnigInUiThread()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("ThreadUtils", "runOnUiThread(runnable)", "already is ui thread");
            }
            runnable.run();
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("ThreadUtils", "runOnUiThread(runnable)", "going back to ui thread");
            }
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        // A delay of zero or less takes the immediate path, so on the main thread the task has
        // finished before this method returns.
        if (delay <= 0) {
            runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        }
    }
}
