/*
 * Applies compatibility handling only when the app runs in the process whose name equals the
 * cospay package name. init runs the cospay processor's version bookkeeping and flag move, and
 * getWalletCompatibleConfig hands out its wallet config. In any other process, init does nothing
 * and the config is null. The process check asks ActivityManager for the running processes and
 * matches the current pid; it is looked up afresh on each call.
 */
package com.calranix.pay.core.compatible;

import android.app.ActivityManager;
import android.content.Context;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.compatible.cospay.CosPayProcessor;
import com.calranix.wallet.core.config.MBRWalletCompatibleConfig;

import zenratro.app.App;

/**
 * 针对COSPAY进程的兼容处理。
 */
public enum PayCompatible {
    INSTANCE;

    private static final String TAG = "PayCompatible";
    private static final String COSPAY_PACKAGE_NAME = "com.calranix.cospay";

    public void init() {
        if (isCosPay()) {
            CosPayProcessor.INSTANCE.handle();
        }
    }

    /**
     * Returns null outside the cospay process, so callers must handle a missing config.
     */
    public MBRWalletCompatibleConfig getWalletCompatibleConfig() {
        if (isCosPay()) {
            return CosPayProcessor.INSTANCE.getWalletCompatibleConfig();
        }
        return null;
    }

    private boolean isCosPay() {
        // This is an exact match, so a secondary process such as "com.calranix.cospay:remote" does not
        // count.
        return COSPAY_PACKAGE_NAME.equals(getCurProcessName());
    }

    /**
     * Returns the name of the current process.
     */
    private static String getCurProcessName()
    {
        // Null is returned when there is no app context, no ActivityManager, no process with this
        // pid, or the lookup throws; isCosPay then gets false because equals(null) is false.
        String processName = null;
        Context context = App.getAppContext();
        if (context == null || context.getApplicationContext() == null)
            return processName;

        try
        {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                return  processName;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess :
                    mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
        return processName;
    }
}
