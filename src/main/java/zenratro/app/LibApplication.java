/*
 * Application subclass that, on creation, starts logging and keeps the application context in a
 * static field. It installs a default uncaught-exception handler when a debug flag allows it, and
 * it starts the image loader. getAppContext and getConfigPackageInfo read the static context, so
 * both return null until onCreate has run. The remaining lifecycle callbacks only pass through to
 * the platform and log when logging is on.
 */
package zenratro.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.debug.log.report.UncaughtExceptionHandler;
import zenratro.imageloader.Art;

public class LibApplication extends Application
{
    /**
     * Set once in init and kept static, so code without a Context of its own can reach it.
     */
    private static Context applicationContext;

    public static Context getAppContext()
    {
        return  applicationContext;
    }

    public static PackageInfo getConfigPackageInfo()
    {
        // Before onCreate there is no context to ask for a PackageManager, so the lookup is
        // skipped and null is returned.
        if(applicationContext == null)
        {
            if(LibDebug.isLogOn)
            {
                LogUtils.loge("LibApplication","applicationContext == null");
            }
            return null;
        }
        PackageManager pm = applicationContext.getPackageManager();

        try
        {
            // Looks up this app's own package; any failure, including an unknown package name, is
            // logged and becomes null.
            PackageInfo info = pm.getPackageInfo(applicationContext.getPackageName(),
                    16384);
            return info;
        } catch(Exception e)
        {
            if(LibDebug.isLogOn) LogUtils.loge("LibApplication","getPackageInfo Exception: " + e);
            return null;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        init();
    }
    /**
     * Protected so a subclass can replace or extend the startup steps; the order of the steps
     * below matters.
     */
    protected void init()
    {
        // Logging is set up first so the log calls that follow can work.
        LogUtils.init(this);
        if (LibDebug.isLogOn)
        {
            LogUtils.logv("LibApplication", "onCreate");
        }
        // Stored before the handler and the image loader are created, because both receive this
        // context.
        applicationContext = this.getApplicationContext();
        /* 启用异常捕获 */
        if (LibDebug.BASE.Set_MainThread_DefaultUncaughtExceptionHandler)
        {
            if (LibDebug.isLogOn)
            {
                LogUtils.logi("LibApplication", "启用异常捕获");
                LogUtils.logProcess("LibApplication", "onCreate");
            }
            // Replaces the process-wide default handler, so an uncaught exception on any thread
            // without its own handler goes here.
            Thread.setDefaultUncaughtExceptionHandler(
                    new UncaughtExceptionHandler(applicationContext));
        } else
        {
            if (LibDebug.isLogOn)
            {
                LogUtils.logw("LibApplication", "未启用异常捕获");
                LogUtils.logProcess("LibApplication", "onCreate");
            }
        }

        try
        {
            // Any exception from starting the image loader is swallowed, so a failure there does
            // not stop the app from starting.
            Art.init.with(getAppContext());
        } catch (Exception e)
        {
        }
    }
    @Override
    public void onTerminate()
    {
        super.onTerminate();

        if (LibDebug.isLogOn) LogUtils.logi("LibApplication", "onTerminate");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (LibDebug.isLogOn) LogUtils.logw("LibApplication", "onLowMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (LibDebug.isLogOn)
        {
            LogUtils.logw("LibApplication", "onConfigurationChanged",
                    "newConfig = " + newConfig);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (LibDebug.isLogOn)
        {
            LogUtils.logw("LibApplication", "onTrimMemory level = " + level);
            LogUtils.logw("LibApplication", "level name = " + getTrimLevelName(level));
        }
    }

    /**
     * Maps a trim level constant to its name for the log. For example, TRIM_MEMORY_UI_HIDDEN gives
     * "TRIM_MEMORY_UI_HIDDEN", and any value not listed gives "unknown level".
     */
    private String getTrimLevelName(int level)
    {
        switch(level)
        {
            case TRIM_MEMORY_COMPLETE:
                return "TRIM_MEMORY_COMPLETE";
            case TRIM_MEMORY_MODERATE:
                return "TRIM_MEMORY_MODERATE";
            case TRIM_MEMORY_UI_HIDDEN:
                return "TRIM_MEMORY_UI_HIDDEN";
            case TRIM_MEMORY_BACKGROUND:
                return "TRIM_MEMORY_BACKGROUND";
            case TRIM_MEMORY_RUNNING_CRITICAL:
                return "TRIM_MEMORY_RUNNING_CRITICAL";
            case TRIM_MEMORY_RUNNING_LOW:
                return "TRIM_MEMORY_RUNNING_LOW";
            case TRIM_MEMORY_RUNNING_MODERATE:
                return "TRIM_MEMORY_RUNNING_MODERATE";
            default:
                return "unknown level";
        }
    }
}
