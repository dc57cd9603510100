/*
 * Downloads an update APK described by an Update and reports progress, completion and errors to
 * one static listener. download starts a fresh transfer and redownload continues one, reusing a
 * leftover .tmp break-point file when UpdateStorageManager has one. Both first treat an APK
 * already on disk as done, name the target update_ plus a name parsed from the URL, and check the
 * network the Update allows. startDownload and restartDownload queue a break-point GET on a shared
 * HttpUtil whose callback routes success, progress and failure codes, with DownloadSaveTask2,
 * DownloadRemoveTask2 and DownloadResumer keeping saved tasks in step.
 */
package com.calranix.lib.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calranix.lib.update.bean.Update;

import java.io.File;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.info.AppInfo;
import zenratro.network.HttpUtil;
import zenratro.network.guard.NetworkChecker;
import zenratro.task.Task;
import zenratro.utils.StringUtils;
import zenratro.utils.clazz.ReflectUtils;

public class AppDownloader {
    /**
     * One listener shared by every download; each call site checks it for null, so with none set
     * the events are dropped while cancelDownloadProgress and the save and remove tasks still run.
     */
    public static OnDownloadListener onDownloadListener;

    private static HttpUtil httpUtil;

    /**
     * Built on the first call from the context given then and reused afterwards, so later contexts
     * are ignored; the in-class callers pass an application context.
     */
    private static HttpUtil getHttpUtil(Context context) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil(context);
        }
        return httpUtil;
    }

    /**
     * True only when context and update are non-null, UpdateStorageManager.getApk finds a file for
     * update.url, and that file exists on disk; each failing guard logs and returns false.
     */
    public static boolean isApkLoaded(Context context, Update update) {
        if (context == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "isApkLoaded(context, postMessage)", "context == null");
            }
            return false;
        }
        if (update == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "isApkLoaded(context, postMessage)", "update == null");
            }
            return false;
        }

        Context appContext = context.getApplicationContext();
        File apkFile = UpdateStorageManager.getApk(appContext, update.url);
        if (apkFile == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "isApkLoaded(context, postMessage, apkDownloadInfo)", "apkFile == null");
            }
            return false;
        }
        return apkFile.exists();
    }

    /**
     * Stops at the first step that decides the outcome: an APK already known for the URL, or
     * already at the computed path, completes at once; an empty save folder, a folder that cannot
     * be created, an empty URL or an empty file name end silently with no listener call. Otherwise
     * the transfer starts when the network fits, or the Update is saved instead.
     */
    @SuppressLint("NewApi")
    public static void download(Context context, Update update) {
        if (context == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", "context == null");
            }
            return;
        }
        if (update == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", "update == null");
            }
            return;
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(mContext, postMessage)", "context = " + context);
        }

        final Context appContext = context.getApplicationContext();


        File existedApkFile = UpdateStorageManager.getApk(appContext, update.url);
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(context, postMessage)", "existedApkFile = " + existedApkFile);
        }
        // Any non-null result counts as finished here, without the exists() check that isApkLoaded
        // makes.
        if (existedApkFile != null) {
            onDownloadComplete(context, update);
            return;
        }

        // The chosen folder depends on update.size as well as the context; an empty result ends
        // the method.
        String saveFloderStr = UpdateStorageManager.getApkSavePath(appContext, update.size);
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(context, postMessage)", "saveFloderStr = " + saveFloderStr);
        }
        if (StringUtils.isEmpty(saveFloderStr)) {
            return;
        }

        File saveFloder = new File(saveFloderStr);
        if (!saveFloder.exists()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", " new dirs");
            }
            // The mkdirs result is not read; the exists() check below decides whether to go on,
            // which also covers a folder made by another caller in between.
            saveFloder.mkdirs();
        }
        if (!saveFloder.exists()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", " mkdirs failed");
            }
            return;
        }

        final String urlStr = update.url;
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(context, postMessage)", " urlStr = " + urlStr);
        }
        if (StringUtils.isEmpty(urlStr)) {
            return;
        }
        // The update_ prefix matches httpRequest.prefix set in startDownload; if parseFileName
        // returns abc.apk, the target is update_abc.apk inside the save folder.
        String urlFileName = "update_" + IdProvider.parseFileName(urlStr, ".apk");
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(context, postMessage)", " fileName = " + urlFileName);
        }

        if (StringUtils.isEmpty(urlFileName)) {
            return;
        }

        File savePath = new File(saveFloder, urlFileName);
        // Second completeness check, this time on the exact path this method would write to.
        if (savePath.exists()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", " apk exists");
            }
            onDownloadComplete(context, update);
            return;
        }
        boolean isNetworkOk;
        // Only an explicit Update.MOBILE allows any connection; every other value, null included,
        // requires Wi-Fi.
        if (Update.MOBILE.equals(update.network)) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", " mobile is ok");
            }
            isNetworkOk = NetworkChecker.isConnected(appContext);
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "download(context, postMessage)", " wifi only");
            }
            isNetworkOk = NetworkChecker.isWifiConnected(appContext);
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "download(context, postMessage)", " isNetworkOk" + isNetworkOk);
        }
        // With no suitable network nothing is fetched now; keepDownloadTask persists the Update
        // through DownloadSaveTask2 instead.
        if (isNetworkOk) {
            startDownload(appContext, urlStr, savePath, update);
        } else {
            keepDownloadTask(appContext, update);
        }
    }

    /**
     * Returns false when the APK was already present or a transfer was queued, and true when
     * nothing was done: null context or update, no save folder, a folder that cannot be made, an
     * empty file name, or no suitable network.
     */
    public static boolean redownload(Context context, Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "redownload(mContext, postMessage)", "context = " + context);
        }
        if (context == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", "context == null");
            }
            return true;
        }
        final Context appContext = context.getApplicationContext();
        if (update == null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", "update == null");
            }
            return true;
        }

        File existedApkFile = UpdateStorageManager.getApk(appContext, update.url);
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "redownload(context, postMessage)", "existedApkFile = " + existedApkFile);
        }
        if (existedApkFile != null) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", " apk exists 1");
            }
            // Completion is reported first; the removal task then runs on its own, and only a true
            // result calls DownloadResumer.resume with false and a null key, while false or null
            // leaves things as they are.
            onDownloadComplete(context, update);

            DownloadRemoveTask2 task = new DownloadRemoveTask2(appContext, update);
            task.addOnPostResultListener(new Task.OnPostResultListener() {
                @Override
                public void onPostResult(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log("AppDownloader", "redownload:onPostResult(result)", " 1 result = " + result);
                    }
                    if (result != null && result) {
                        DownloadResumer.resume(appContext, false, null);
                    }
                }
            });
            task.execute();
            // False tells the caller this update is handled, even though the removal task may
            // still be running.
            return false;
        }

        final String urlStr = update.url;

        boolean isNetworkOk = false;
        File savePath;
        // The third argument asks for the break-point file of this URL; when one exists, the
        // transfer targets the same APK path so the saved partial data can be continued.
        File existedBreakPointDataFile = UpdateStorageManager.getApk(appContext, urlStr, true);
        if (existedBreakPointDataFile != null && existedBreakPointDataFile.exists()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage, apkDownloadInfo)", "已经存在断点文件");
            }
            String breakPointDataFileStr = existedBreakPointDataFile.getAbsolutePath();
            // Relies on the path containing .tmp: everything from its last occurrence on is
            // dropped, so /d/update_a.apk.tmp becomes /d/update_a.apk.
            String apkFileStr = breakPointDataFileStr.substring(0, breakPointDataFileStr.lastIndexOf(".tmp"));
            savePath = new File(apkFileStr);
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage, apkDownloadInfo)", "不存在断点文件");
            }
            // With no break-point file the target path is built the same way as in download, but
            // each failure returns true.
            String saveFloderStr = UpdateStorageManager.getApkSavePath(appContext, update.size);
            if (StringUtils.isEmpty(saveFloderStr)) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("AppDownloader", "redownload(context, postMessage)", " saveFloderStr StringUtils.isEmpty");
                }
                return true;
            }
            File saveFloder = new File(saveFloderStr);
            if (!saveFloder.exists()) {
                saveFloder.mkdirs();
            }
            if (!saveFloder.exists()) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("AppDownloader", "redownload(context, postMessage)", " mkdirs failed");
                }
                return true;
            }

            String urlFileName = "update_" + IdProvider.parseFileName(urlStr, ".apk");
            if (StringUtils.isEmpty(urlFileName)) {
                if (LibDebug.isLogOn) {
                    LogUtils.log("AppDownloader", "redownload(context, postMessage)", " fileName StringUtils.isEmpty");
                }
                return true;
            }

            savePath = new File(saveFloder, urlFileName);
        }

        // Same completion-then-removal sequence as above, for an APK found at the resolved path,
        // whether that path came from the break-point file or was built fresh.
        if (savePath.exists()) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", " apk exists");
            }
            onDownloadComplete(context, update);

            DownloadRemoveTask2 task = new DownloadRemoveTask2(appContext, update);
            task.addOnPostResultListener(new Task.OnPostResultListener() {
                @Override
                public void onPostResult(Object result) {
                    handleResult((Boolean) result);
                }

                public void handleResult(Boolean result) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log("AppDownloader", "redownload:onPostResult(result)", " result = " + result);
                    }
                    if (result != null && result) {
                        DownloadResumer.resume(appContext, false, null);
                    }
                }
            });
            task.execute();
            return false;
        }


        // Same network rule as download, but an unsuitable network here saves nothing and only
        // returns true.
        if (Update.MOBILE.equals(update.network)) {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", " mobile is ok too");
            }
            isNetworkOk = NetworkChecker.isConnected(appContext);
        } else {
            if (LibDebug.isLogOn) {
                LogUtils.log("AppDownloader", "redownload(context, postMessage)", " wifi only");
            }
            isNetworkOk = NetworkChecker.isWifiConnected(appContext);
        }
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "redownload(context, postMessage)", " isNetworkOk = " + isNetworkOk);
        }
        if (isNetworkOk) {
            // Handing off to restartDownload counts as handled, so false is returned before the
            // transfer finishes.
            restartDownload(appContext, urlStr, savePath, update);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Success removes the HTTP task and reports completion; the two progress codes forward
     * request.getDownloadProgress(); any other code removes the task, saves the Update through
     * keepDownloadTask for a later attempt, calls cancelDownloadProgress and reports an error.
     */
    private static void startDownload(final Context context, String urlStr, File savePath,  final Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "startDownload(appContext, urlStr, savePath, postMessage)", "savePath = " + savePath);
        }
        final HttpUtil.HttpRequest httpRequest = new HttpUtil.HttpRequest(context, urlStr, savePath.getAbsolutePath(), HttpUtil.METHOD_GET);
        httpRequest.setCallback(new HttpUtil.HttpFinishCallback() {
            @Override
            public void finishCallback(HttpUtil.HttpRequest request, int resultMsg) {
                switch (resultMsg) {
                    case HttpUtil.HTTP_REQUEST_SUCCESS:
                        // The task is removed before completion is reported, so the shared
                        // HttpUtil no longer holds it when the listener runs.
                        AppDownloader.getHttpUtil(context).removeHttpTask(httpRequest);
                        AppDownloader.onDownloadComplete(context, update);
                        break;
                    case HttpUtil.HTTP_PROCESS:
                    case HttpUtil.HTTP_POST_PROGRESS:
                        int progress = request.getDownloadProgress();
                        AppDownloader.notifyDownloadProgress(httpRequest, context, update, progress);
                        break;
                    default:
                        AppDownloader.getHttpUtil(context).removeHttpTask(httpRequest);
                        if (LibDebug.isLogOn) {
                            // The code is logged as the name of the HTTP_-prefixed static int
                            // field of HttpUtil that holds that value.
                            LogUtils.log("AppDownloader", "finishCallback(request, resultMsg)", "code = " + ReflectUtils.getStaticIntegerFieldNameByValue(HttpUtil.class, resultMsg, "HTTP_"));
                        }
                        AppDownloader.keepDownloadTask(context, update);
                        AppDownloader.cancelDownloadProgress(context, update);
                        if (onDownloadListener != null) {
                            onDownloadListener.onDownloadError(update);
                        }
                        break;
                }
            }
        });
        // Break-point mode: progress is kept in a .dat file beside the .tmp, and a cut transfer
        // continues with a Range request (the redownload path relies on it).
        httpRequest.setBreakPoint(true);
        // The listener sees 0 before the request is queued; restartDownload does not send this
        // first report.
        notifyDownloadProgress(httpRequest, context, update, 0);
        httpRequest.setMaxFileCount(2);
        // Same update_ prefix as the file names built in download and redownload.
        httpRequest.prefix = "update_";
        getHttpUtil(context).addHttpTask(httpRequest);
    }

    private static void notifyDownloadProgress(HttpUtil.HttpRequest httpRequest, Context appContext, Update update, int progress) {
        if (onDownloadListener == null) {
            return;
        }
        onDownloadListener.onDownloadProgress(update, progress);
    }

    /**
     * NtfWorker.cancel is called with update.id right away and once more on the main looper 5000
     * ms later; both boolean results are only logged.
     */
    private static void cancelDownloadProgress(final Context context, final Update update) {
        boolean success = NtfWorker.cancel(context, update.id);
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "cancelDownloadProgress(context, postMessage)", "success = " + success);
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                boolean success = NtfWorker.cancel(context, update.id);
                if (LibDebug.isLogOn) {
                    LogUtils.log("AppDownloader", "bk cancelDownloadProgress:run()", "success = " + success);
                }
            }
        }, 5000L);
    }

    /**
     * Success removes the HTTP task, starts DownloadRemoveTask2 and reports completion; a true
     * removal result calls DownloadResumer.resume with no key, while anything else only calls
     * setRunning(false). Failure calls resume with update.getKey(), then setRunning(false),
     * removes the task, calls cancelDownloadProgress and reports an error; unlike startDownload,
     * it does not save the Update through keepDownloadTask.
     */
    public static void restartDownload(final Context context, String urlStr, File savePath, final Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "restartDownload(appContext, urlStr, savePath, postMessage)", "");
        }

        final HttpUtil.HttpRequest httpRequest = new HttpUtil.HttpRequest(context, urlStr, savePath.getAbsolutePath(), HttpUtil.METHOD_GET);
        httpRequest.setCallback(new HttpUtil.HttpFinishCallback() {
            @Override
            public void finishCallback(HttpUtil.HttpRequest request, int resultMsg) {
                switch (resultMsg) {
                    case HttpUtil.HTTP_REQUEST_SUCCESS:
                        AppDownloader.getHttpUtil(context).removeHttpTask(httpRequest);
                        DownloadRemoveTask2 task = new DownloadRemoveTask2(context, update);
                        task.addOnPostResultListener(new Task.OnPostResultListener() {
                            @Override
                            public void onPostResult(Object result) {
                                handleResult((Boolean) result);
                            }

                            public void handleResult(Boolean result) {
                                if (result != null && result) {
                                    DownloadResumer.resume(context, false, null);
                                } else {
                                    DownloadResumer.setRunning(false);
                                }
                            }
                        });
                        task.execute();
                        // Called right after task.execute(), so the listener can run before the
                        // removal has finished.
                        AppDownloader.onDownloadComplete(context, update);
                        break;
                    case HttpUtil.HTTP_PROCESS:
                    case HttpUtil.HTTP_POST_PROGRESS:
                        int progress = request.getDownloadProgress();
                        AppDownloader.notifyDownloadProgress(httpRequest, context, update, progress);
                        break;
                    default:
                        // Passing update.getKey() rather than null is what sets this resume call
                        // apart from the one on the success path.
                        DownloadResumer.resume(context, false, update.getKey());
                        if (LibDebug.isLogOn) {
                            LogUtils.log("AppDownloader", "finishCallback(request, resultMsg)", "code = " + ReflectUtils.getStaticIntegerFieldNameByValue(HttpUtil.class, resultMsg, "HTTP_"));
                        }
                        DownloadResumer.setRunning(false);
                        AppDownloader.getHttpUtil(context).removeHttpTask(httpRequest);
                        AppDownloader.cancelDownloadProgress(context, update);
                        if (onDownloadListener != null) {
                            onDownloadListener.onDownloadError(update);
                        }
                        break;
                }
            }
        });
        // Break-point mode: progress is kept in a .dat file beside the .tmp, and a cut transfer
        // continues with a Range request (the redownload path relies on it).
        httpRequest.setBreakPoint(true);
        httpRequest.setMaxFileCount(2);
        httpRequest.prefix = "update_";
        getHttpUtil(context).addHttpTask(httpRequest);
    }

    /**
     * Persists the Update through DownloadSaveTask2 on its own task; no listener call is made on
     * either outcome.
     */
    private static void keepDownloadTask(Context context, final Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "keepDownloadTask(appContext, postMessage)", "");
        }
        DownloadSaveTask2 task = new DownloadSaveTask2(context, update);
        task.addOnPostResultListener(new Task.OnPostResultListener() {
            @Override
            public void onPostResult(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
                final boolean successed = result != null && result;
            }
        });
        task.execute();
    }

    /**
     * Always calls cancelDownloadProgress, even when no listener is set, and then passes the
     * Update on; download and redownload call it with the caller's context rather than the
     * application context.
     */
    public static void onDownloadComplete(Context context, Update update) {
        if (LibDebug.isLogOn) {
            LogUtils.log("AppDownloader", "onDownloadComplete(context, postMessage, apkDownloadInfo)", "update = " + update);
        }
        cancelDownloadProgress(context, update);
        if (onDownloadListener == null) {
            return;
        }
        onDownloadListener.onDownloadComplete(update);
    }

    /**
     * Appends a fixed suffix to the package name, so com.example.app gives
     * com.example.app.post.onclick.
     */
    public static String getClickIntentAction(Context context) {
        return AppInfo.getPackageName(context) + ".post.onclick";
    }

    /**
     * Callbacks for the static onDownloadListener; progress values come from
     * request.getDownloadProgress(), with 0 sent first by startDownload.
     */
    public interface OnDownloadListener {
        void onDownloadProgress(Update update, int progress);
        void onDownloadComplete(Update update);
        void onDownloadError(Update update);
    }
}
