/*
 * Coordinates one app update at a time through a single process-wide manager. update() records the
 * offer and its listener. The UI's dialogs then call the forwarding methods, which pass each
 * outcome to the recorded listener. update and onUpdateListener are replaced on every update()
 * call, so a later call redirects the callbacks of any flow still on screen. Downloads report
 * through a separate static listener on AppDownloader, which download() sets and onDownloadEnd()
 * clears, so only one download observer exists at a time.
 */
package com.calranix.lib.update;

import android.app.Activity;
import android.content.Context;

import com.calranix.lib.update.bean.Update;

import java.io.File;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * 应用更新流程
 * update() starts the flow for one Update: no update ends at once with onNoUpdate; otherwise the
 * install prompt is shown when the package is already on disk, else the update dialog. The dialogs
 * of the UpdateUi call back into this manager, which passes each outcome on to the
 * OnUpdateListener given to update(). The last Update passed in is kept for hasUpdate,
 * getNewVersionName and getUpate.
 */
public class UpdateManager {

    private static UpdateManager instance;

    /**
     * Starts as DefaultUpdateUi and can only be replaced by a non-null UI, so update() calls it
     * without a null check.
     */
    private UpdateUi updateUi = new DefaultUpdateUi();
    /**
     * Last offer passed to update(), possibly null; read by hasUpdate, getNewVersionName and
     * getUpate.
     */
    private Update update;
    /**
     * Listener of the latest update() call, possibly null; every forwarding method checks it
     * before use.
     */
    private OnUpdateListener onUpdateListener;

    /**
     * The synchronized method keeps two threads from each building an instance on the first call.
     */
    public static synchronized UpdateManager getInstace() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private UpdateManager() {
    }

    public UpdateUi getUpdateUi() {
        return updateUi;
    }

    public void setUpdateUi(UpdateUi updateUi) {
        if (updateUi != null) {
            this.updateUi = updateUi;
        }
    }

    public void update(Activity activity, Update update, OnUpdateListener listener) {
        this.update = update;
        this.onUpdateListener = listener;
        if (LibDebug.isLogOn) {
            LogUtils.log("UpdateManager", "update(activity, update, listener)", "update = " + update);
        }
        // A null offer and one without a new version end the same way, before the activity is
        // checked, so onNoUpdate fires even when the activity is null.
        if (update == null || !update.hasUpdate()) {
            if (listener != null) {
                listener.onNoUpdate();
            }
            return;
        }
        // No listener callback here: a caller passing a null activity gets no outcome at all,
        // although the offer and listener are already stored.
        if (activity == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("UpdateManager", "update(activity, update, listener)", "activity == null");
            }
            return;
        }
        // Picks up a download kept from an earlier run (waiting for Wi-Fi or cut off) in the
        // background.
        DownloadResumer.resume(activity.getApplicationContext(), true, null);

        // A package fully on disk skips the update dialog and goes straight to the install prompt.
        if (getApk(activity, update) != null) {
            startInstall(activity, update);
        } else {
            updateUi.showUpdateDialog(activity, update);
        }
    }

    /**
     * True when the last Update passed to update() offers a new version.
     */
    public boolean hasUpdate() {
        return update != null && update.hasUpdate();
    }

    public String getNewVersionName() {
        return update == null ? null : update.version;
    }

    public Update getUpate() {
        return update;
    }

    /**
     * The downloaded package of this update, or null when it is not (completely) on disk.
     */
    public File getApk(Context context, Update update) {
        // A missing context or offer reads the same as a package that is not downloaded.
        if (context == null || update == null) {
            return null;
        }
        return UpdateStorageManager.getApk(context.getApplicationContext(), update.url);
    }

    public void download(Context context, Update update, final OnDownloadListener listener) {
        // The static field holds one listener for all downloads, so a second download() call takes
        // progress away from the first caller; a null listener clears it.
        AppDownloader.onDownloadListener = listener == null ? null : new AppDownloader.OnDownloadListener() {
            @Override
            public void onDownloadProgress(Update update, int progress) {
                listener.onDownloadProgress(update, progress);
            }

            @Override
            public void onDownloadComplete(Update update) {
                listener.onDownloadComplete(update);
            }

            @Override
            public void onDownloadError(Update update) {
                listener.onDownloadError(update);
            }
        };
        AppDownloader.download(context, update);
    }

    /**
     * The download dialog has gone; its listener stops receiving progress.
     */
    public void onDownloadEnd() {
        AppDownloader.onDownloadListener = null;
    }

    public void startInstall(Context context, Update update) {
        // AppIst receives the listener stored by the last update(); if this runs before any
        // update(), it gets null.
        AppIst.getInstace(this).startIst(context, update, onUpdateListener);
    }

    public void onInstallConfirm(Context context, Update update) {
        // The system installer is started before the listener hears of the confirmation.
        AppIst.getInstace(this).istWithSystemApi(context, update);
        if (onUpdateListener != null) {
            onUpdateListener.onInstallConfirm(update);
        }
    }

    public void onInstallCancel(Update update) {
        if (onUpdateListener != null) {
            onUpdateListener.onInstallCancel(update);
        }
    }

    public void onUpdateCancel(Update update) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdateCancel(update);
        }
    }

    public void onNetworkError() {
        if (onUpdateListener != null) {
            onUpdateListener.onNetworkError();
        }
    }

    /**
     * Outcomes of one update() flow; onNoUpdate comes only from update() itself, the rest through
     * this manager's forwarding methods.
     */
    public interface OnUpdateListener {
        void onNetworkError();

        void onNoUpdate();

        void onUpdateCancel(Update update);

        void onInstallConfirm(Update update);

        void onInstallCancel(Update update);
    }

    /**
     * download() maps each callback one-to-one onto AppDownloader's own listener type.
     */
    public interface OnDownloadListener {
        void onDownloadProgress(Update update, int progress);

        void onDownloadComplete(Update update);

        void onDownloadError(Update update);
    }
}
