/*
 * Answers questions about the current app process. The process name comes from the platform on API
 * 28 and later, and on older versions from a search of the running processes.
 */
package com.jalsavex.smart.commons.util.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Facts about the running app.
 */
public class AppUtil {

    /**
     * Name of the process this code runs in, e.g. "com.example" or "com.example:push"; null when
     * it cannot be found.
     */
    public static String getCurProcessName(Context context) {
        // From API 28, Application.getProcessName answers directly without asking ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // On older versions, the own pid is matched against the running processes. A null list, or
        // no matching entry, gives null.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
