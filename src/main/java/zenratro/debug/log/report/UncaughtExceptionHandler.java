/*
 * Handles a thread's uncaught exception by logging its stack trace, letting an optional listener
 * decide whether to skip the built-in bug report screen, and then ending the process. The process
 * is killed in every case; the listener only controls whether BugReportActivity is started first
 * with the trace.
 */
package zenratro.debug.log.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

import zenratro.debug.log.LogUtils;

public class UncaughtExceptionHandler
        implements Thread.UncaughtExceptionHandler
{
    private final Context             context;
    private OnExceptionListener exceptionListener;

    public UncaughtExceptionHandler(Context context)
    {
        this.context = context;
    }

    public void setExceptionListener(OnExceptionListener exceptionListener)
    {
        this.exceptionListener = exceptionListener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        LogUtils.loge("UncaughtException", stackTrace.toString());

        // A null listener, or one that returns false, leads to the report screen. Returning true
        // suppresses the screen, but the process is still killed below.
        if (exceptionListener == null || !exceptionListener.onExceptionCaught(ex))
            startBugReportActivity(stackTrace);

        if (context instanceof Activity)
            ((Activity) context).finish();

        // Stop the whole process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void startBugReportActivity(StringWriter stackTrace)
    {
        Intent intent = new Intent(context, BugReportActivity.class);
        // NEW_TASK is required because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The trace text travels under the extra key BugReportActivity.
        intent.putExtra("BugReportActivity", stackTrace.toString());
        context.startActivity(intent);
    }

    public interface OnExceptionListener
    {
        boolean onExceptionCaught(Throwable e);
    }
}
