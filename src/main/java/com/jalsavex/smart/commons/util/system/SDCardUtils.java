/*
 * Static helpers for Android external storage: a mounted check, the storage root, a package-named
 * folder at that root, a log folder under the app's external files area, and free space. Each path
 * helper first calls isSDCardExist. When storage is unusable it logs the reason and returns null,
 * or 0 for the size, instead of throwing, so callers must check for those values.
 */
package com.jalsavex.smart.commons.util.system;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.io.File;

/**
 * SDCard工具类
 */
public class SDCardUtils {

    /**
     * Throwing here also blocks instantiation through reflection, not only through ordinary code.
     */
    private SDCardUtils() {
        throw new UnsupportedOperationException("该类不能被实例化...");
    }

    /**
     * 判断SDCard是否存在
     *
     * @return true 存在,false 的不存在
     */
    public static boolean isSDCardExist() {
        try {
            // Only MEDIA_MOUNTED counts as available, so read-only media or any thrown error gives
            // false.
            return Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            Log.e("SDCardUtils", "getExternalStorageState occurs an error " + e.getMessage());
        }
        return false;
    }

    /**
     * 获取SD路径
     *
     * @return SD卡不可用时返回null
     */
    public static File getSDPath() {
        return isSDCardExist() ? Environment.getExternalStorageDirectory() : null;
    }

    /**
     * 获取app 在 sdcard 中的公共存储根目录
     *
     * @param context
     * @return sdcard中存储本app时候的根目录
     */
    public static String getAppRootSdCardDir(Context context) {
        if (context == null) {
            Logger.w("SDCardUtils", "getAppRootSdCardDir context 参数是空");
            return null;
        }
        File file = getSDPath();
        if (file == null) {
            Logger.w("SDCardUtils", "getAppRootSdCardDir sd卡不可用");
            return null;
        }
        String packageName = context.getPackageName();
        // The folder is the storage root plus the package name, such as <root>/com.example.app.
        // Missing parents are created, and null is returned if mkdirs fails.
        String dir = file.getPath() + File.separator + packageName;
        File dirFile = new File(dir);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Logger.w("SDCardUtils", "getAppRootSdCardDir sd卡创建文件夹失败,要创建的路径是 " + dir);
            return null;
        }
        return dirFile.getPath();
    }

    public static String getLogDirPath(Context context){
        if (context == null) {
            Logger.w("SDCardUtils", "getAppRootSdCardDir context 参数是空");
            return null;
        }
        try {
            if(isSDCardExist()){
                // Logs go to <app external files>/smart/logs, which is separate from the
                // package-named folder built by getAppRootSdCardDir.
                File extFilesDir= context.getExternalFilesDir("smart");
                File logFileDir = new File(extFilesDir + File.separator + "logs");
                if(!logFileDir.exists()) {
                    logFileDir.mkdirs();
                }
                return logFileDir.getPath();
            }
        } catch (Exception e) {
            Log.e("SDCardUtils", "sd卡不可用 " +e.getMessage());
        }
        return  null;
    }

    /**
     * 获取sd卡剩余容量
     * @return sd卡剩余容量 单位字节
     */
    public static long getSdCardAvailableSize(){
        boolean isSDCardExist = isSDCardExist();
        File sdCard = Environment.getExternalStorageDirectory();
        if (isSDCardExist && sdCard.exists()) {
            long blockSize = 0;
            long availableBlocks = 0;
            try {
                StatFs sf = new StatFs(sdCard.getPath());
                // API 18 added the long StatFs getters. Older versions use the int getters, whose
                // results widen to long here.
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = sf.getBlockSizeLong();
                    availableBlocks = sf.getAvailableBlocksLong();
                } else {
                    blockSize = sf.getBlockSize();
                    availableBlocks = sf.getAvailableBlocks();
                }
            } catch (IllegalArgumentException e) {
                Logger.e("SDCardUtils", "getSdCardAvailableSize read error " + e.getMessage());
            }
            Logger.i("SDCardUtils", "blockSize =  " + blockSize + ", availableBlocks = " + availableBlocks);
            // Free space is block size times available blocks; for example, 4096 × 1,000,000 =
            // 4,096,000,000 bytes. If StatFs threw, both values stay 0 and the result is 0.
            return blockSize * availableBlocks;
        } else {
            Logger.e("SDCardUtils", "path : " + sdCard + "isn't exist");
            return 0;
        }
    }
}
