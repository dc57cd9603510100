/*
 * Finds where downloaded update APKs are kept on external storage and turns a download URL into a
 * file name there. Each file name comes from the MD5 hex of the URL. getApkSavePath picks one
 * folder for a new download, and getApk searches every folder from getAllPossibleApkSavePaths for
 * an existing file. Both build the same layout (storage root, then package name, then the apk
 * folder), so a file saved under one root can be found again later. All methods are static and
 * hold no state. Missing storage is reported by returning null.
 */
package com.calranix.lib.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenratro.app.App;
import zenratro.codec.digest.Digest;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StorageUtils;
import zenratro.utils.StringUtils;

/**
 * 更新apk存储管理类
 * apk存放路径 存储根目录/pkg/apk/
 */
public class UpdateStorageManager {

    /** apk存放的文件夹 */
    protected static final String APK_FOLDER = "apk";

    /** 需要的最小可用存储空间 */
    protected static final long APK_STORAGE_WANT = 0L;

    /**
     * 判断sd卡是否存在
     * @return true=存在
     */
    public static boolean isSDCardExist(){
        // Starts as false, so an exception while reading the storage state also counts as no card.
        boolean exist = false;
        try{
            // Only MEDIA_MOUNTED counts; read-only and every other state give false.
            exist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        }catch ( Exception e ) {
            Log.e("SDCardUtils", "getExternalStorageState occurs an error " + e.getMessage());
        }
        return exist;
    }

    /**
     * sd卡根目录
     * @return  sd卡根目录, 没有返回null
     */
    public static File getSDPath(){
        // Null tells callers there is no usable card; getAppRootSdCardDir checks for it.
        if( isSDCardExist() ) {
            return android.os.Environment.getExternalStorageDirectory();
        }
        return null;
    }

    /**获取向sd卡创建目录是否成功*/
    private static String getAppRootSdCardDir(Context appContext){
        if( appContext == null ) {
            LogUtils.logw("SDCardUtils", "getAppRootSdCardDir context 参数是空");
            return null;
        }
        File sDCardDir = getSDPath();
        if( sDCardDir == null ){
            LogUtils.logw("SDCardUtils", "getAppRootSdCardDir sd卡不可用");
            return null;
        }
        String pkgName = appContext.getPackageName();
        // For root /storage/emulated/0 and package com.example this gives
        // /storage/emulated/0/com.example.
        String rootDir = sDCardDir.getPath()+File.separator+pkgName;
        File rootFile = new File(rootDir);
        // An existing path is returned as is. A missing one is created with its parents, and a
        // failed mkdirs gives null instead of a path that does not exist.
        if ( !rootFile.exists() ) {
            boolean success = rootFile.mkdirs();
            if( !success ){
                LogUtils.logw("SDCardUtils", "getAppRootSdCardDir sd卡创建文件夹失败,要创建的路径是 "+rootDir);
                return null;
            }
        }
        return rootFile.getPath();
    }

    /**
     * 找到可用空间足够的根目录
     * @param context
     * @param availableBytes wanted
     * @return root 应用的根目录
     */
    private static File getRootFolder(final Context context, final long availableBytes){
        try{
            // formatBytes is only called when logging is on.
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getRootFolder(context, availableBytes)", "availableBytes wanted = "+ StringUtils.formatBytes(context, availableBytes) );
            }
            // The default path is built from App.getAppContext, not the context argument. It is
            // null when the card is missing and is passed to StorageUtils as is.
            String defaultPath = getAppRootSdCardDir(App.getAppContext());
            // StorageUtils receives the wanted byte count and the default path; a null answer ends
            // the lookup with null.
            File file = StorageUtils.getAvailableExternalDir(context, defaultPath, availableBytes );

            if( file == null ) {
                return null;
            }

            String pkgName = context.getPackageName();
            // Appends the package name so the result has the <root>/<package> shape that
            // getAllPossibleApkSavePaths also builds; created with parents when missing.
            File root = new File(file, pkgName);
            if( !root.exists() ) {
                root.mkdirs();
            }
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getRootFolder(context)", "folder = "+ root);
            }

            return root;
        }catch (Exception e) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getRootFolder(context, availableBytes)", "Exception: "+e);
            }
        }
        return null;
    }

    /**
     * 获取apk文件
     * @param context
     * @return  File to apk
     */
    public static File getApk(Context context, String url) {
        // Looks only for the finished download; the .tmp variant is not checked.
        return getApk(context, url, false);
    }

    /**
     * 通过URL从sd卡中获取所在的文件
     * @param context
     * @param url
     * @return file handle, maybe null
     */
    public static File getApk(Context context, String url, boolean unfinished){
        // A null or empty URL cannot produce a file name, so nothing is searched.
        if( TextUtils.isEmpty(url) ) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "TextUtils.isEmpty(url)");
            }
            return null;
        }

        if( LibDebug.isLogOn ) {
            LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "");
        }

        // Folders are tried in list order, and the first one holding the file wins.
        List<String> allPossiblePaths = getAllPossibleApkSavePaths(context);

        // A null list and an empty list both mean there is no place to search.
        if( allPossiblePaths == null ) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "allPossiblePaths == null");
            }
            return null;
        }

        if( allPossiblePaths.size() < 1 ) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "allPossiblePaths.size() = "+allPossiblePaths.size());
            }
            return null;
        }

        for (int i = 0; i < allPossiblePaths.size(); i++) {
            try{
                String folderPath = allPossiblePaths.get(i);
                if( folderPath == null ) {
                    if( LibDebug.isLogOn ) {
                        LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "folderPath == null @ "+i);
                    }
                    continue;
                }
                File folder = new File( folderPath );
                // A folder that does not exist cannot hold the file, so it is skipped before any
                // file name is built.
                if( !folder.exists() ) {
                    if( LibDebug.isLogOn ) {
                        LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "!folder.exists() @ "+folderPath);
                    }
                    continue;
                }
                // The name is the same on every pass: "update_" + the 32-character MD5 hex of the
                // URL + ".apk". With unfinished set, the partial download "update_<md5>.apk.tmp"
                // is looked up instead.
                String fileName = parseFileName2(url, UpdateStorageManager.FILE_TYPE_APK);
                if( unfinished ) {
                    //未下载完成的临时文件
                    fileName += ".tmp";
                }
                File apk = new File( folder, fileName );
                if( apk.exists() ) {
                    if( LibDebug.isLogOn ) {
                        LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "apk hit @ "+apk.getAbsolutePath());
                    }
                    return apk;
                }
                else {
                    if( LibDebug.isLogOn ) {
                        LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "apk miss @ "+apk.getAbsolutePath());
                    }
                }
            }catch (Exception e) {
                if( LibDebug.isLogOn ) {
                    LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "for Exception: "+e);
                }
            }
        }
        if( LibDebug.isLogOn ) {
            LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApk(context, postMessage, memo)", "failed");
        }
        // Reached when no candidate folder holds the file.
        return null;
    }

    /**
     * 获取apk文件存储的文件夹
     * @param context
     * @param availableBytes wanted
     * @return folder 存储文件夹
     */
    public static String getApkSavePath(Context context, long availableBytes) {
        try {
            //获得空间的最小值为0
            if( availableBytes <= 0 ) {
                // For example, a request of -5 bytes becomes 0.
                availableBytes = UpdateStorageManager.APK_STORAGE_WANT;
            }
            File rootFolder = getRootFolder(context, availableBytes);
            if( rootFolder == null ) {
                return null;
            }
            // Returns <root>/<package>/apk as a string. getRootFolder only creates
            // <root>/<package>, and the apk folder itself is not made here.
            return rootFolder +	File.separator +UpdateStorageManager.APK_FOLDER;
        }catch (Exception e) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getApkSavePath(context, clear, postMessage)", "Exception: "+e);
            }
        }
        return null;
    }

    /**
     * 得到所有apk可能存放的地址
     * @param context
     * @return paths
     */
    public static List<String> getAllPossibleApkSavePaths(Context context) {
        String dir = getAppRootSdCardDir(App.getAppContext());
        // The fallback directory comes from the application context, the same as in
        // getRootFolder.
        File[] roots = StorageUtils.getExternalDirs(context, dir, false );
        // A null root array and an empty one both give null, so callers check for null rather than
        // for an empty list.
        if( roots == null ) {
            return null;
        }
        if( roots.length < 1 ) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "getAllPossiblePictureSavePaths(context)", "roots.length = "+roots.length);
            }
            return null;
        }
        String pkgName = context.getPackageName();
        List<String> ret = new ArrayList<String>();
        // Each root yields one path, root/package/apk, the same shape getApkSavePath returns, so a
        // saved file is found again. No existence check is made here; getApk does that.
        for (int i = 0; i < roots.length; i++) {
            ret.add(roots[i] 		+	File.separator
                    + pkgName  +	File.separator
                    + UpdateStorageManager.APK_FOLDER );
        }

        return ret;
    }

    /**
     * 根据url的md5生成apk的文件名
     * @param urlStr
     * @return  file name
     */
    private static String parseFileName2(String urlStr, String fileType) {
        // A null URL gives a null name; getApk avoids this case by rejecting empty URLs first.
        if( urlStr == null ) {
            if( LibDebug.isLogOn ) {
                LogUtils.log(UpdateStorageManager.class.getSimpleName(), "parseFileName(urlStr)", "urlStr == null");
            }
            return null;
        }

        String md5 = Digest.md5Hex( urlStr );
        if( LibDebug.isLogOn ) {
            LogUtils.log(UpdateStorageManager.class.getSimpleName(), "parseFileName(urlStr)", "urlStr = "+urlStr +", md5 = "+md5 +", fileType = "+fileType);
        }

        // With a null fileType the name has no extension, for example "update_<md5>".
        if( fileType != null) {
            return FILENAME_PREV + md5 + fileType;
        }

        return FILENAME_PREV + md5;
    }

    /**
     * Prefix that parseFileName2 puts before the MD5 hex of the URL in every generated file name.
     */
    public static final String FILENAME_PREV = "update_";
    public static final String FILE_TYPE_APK = ".apk";
}
