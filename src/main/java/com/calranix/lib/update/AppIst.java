/*
 * Chooses how a downloaded update APK is offered for install, based on update.install: pass it
 * straight to TransApi.I.inA, show the install dialog from the UpdateManager's UI, or take the
 * notification branch. A single instance is kept, bound to the UpdateManager given on the first
 * getInstace call. istWithSystemApi finds the APK through UpdateStorageManager by URL and passes
 * its absolute path on, logging the outcome.
 */
package com.calranix.lib.update;

import android.content.Context;
import android.os.Handler;

import com.calranix.lib.update.bean.Update;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class AppIst {
    public OnInstallListener onInstallListener;
    private UpdateManager updateManager;

    private static AppIst instance;

    /**
     * The UpdateManager from the first call is kept; arguments on later calls are ignored.
     */
    public static AppIst getInstace(UpdateManager updateManager) {
        if (instance == null) {
            instance = new AppIst(updateManager);
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private final int installMode = 1;

    private AppIst(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    private ConcurrentHashMap<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

    public void startIst(Context context, Update update, UpdateManager.OnUpdateListener onUpdateListener) {
        if (update == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppIst", "startIst(context, postMessage, apkDownloadInfo)", "update == null");
            }
            return;
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("AppIst", "startIst(context, postMessage, apkDownloadInfo)", "");
        }

        // Constant-first equals sends a null update.install to the unsupported branch, which only
        // logs it.
        if (Update.IST_SYSTEM_API.equals(update.install)) {
            showSystemIst(context, update);
        } else if (Update.IST_POPWINDOW.equals(update.install)) {
            showDialog(context, update, onUpdateListener);
        } else if (Update.IST_NOTIFY.equals(update.install)) {
            showNotification(context, update);
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppIst", "startIst(context, postMessage, apkDownloadInfo)", "不支持的安装提示方式：" + update.install);
            }
        }
    }

    public void showSystemIst(Context context, Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppIst", "showSystemIst(context, postMessage)", "直接调用系统安装界面");
        }
        istWithSystemApi(context, update);
    }

    private void showDialog(Context context, Update update, UpdateManager.OnUpdateListener onUpdateListener) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppIst", "showDialog(context, postMessage)", "");
        }
        // Relies on the UpdateManager captured by the first getInstace call to supply the UI that
        // shows the dialog.
        updateManager.getUpdateUi().showInstallDialog(context, update);
    }

    private void showNotification(final Context context, final Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppIst", "showNotification(context, postMessage)", "");
        }
    }

    /**
     * Returns quietly when update is null or getApk returns null; any exception from the lookup or
     * from TransApi.I.inA is caught and only logged, as is its boolean result, so callers get no
     * signal of failure.
     */
    public void istWithSystemApi(Context context, Update update) {
        if (update == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppIst", "istWithSystemApi(context, postMessage)", "update == null");
            }
            return;
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("AppIst", "istWithSystemApi(context, postMessage)", "");
        }
        try {
            // Unlike AppDownloader.isApkLoaded, a non-null file is used here without checking that
            // it exists.
            File savePath = UpdateStorageManager.getApk(context, update.url);
            if (savePath == null) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("AppIst", "istWithSystemApi(context, postMessage)", "savePath doesn't exist: " + savePath);
                }
                return;
            }
            boolean success = TransApi.I.inA(context, savePath.getAbsolutePath());
            if (LibDebug.isLogOn) {
                LogUtils.log("AppIst", "istWithSystemApi()", "success = " + success);
            }
        } catch (Exception e) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppIst", "istWithSystemApi(context, postMessage)", "Exception: " + e);
            }

        }
    }

    public interface OnInstallListener {
        void onInstallConfirm(Update update);
        void onInstallCancel(Update update);
    }
}
