/*
 * Keeps the app's version code in the app_app_data preferences under "current", and the version
 * seen before the latest change under "last". The cospay processor calls updateVersionRecord at
 * start, then reads "last" to decide which older-version compatibility steps apply.
 */
package com.calranix.pay.core.compatible.cospay;

import android.content.Context;

import com.jalsavex.smart.commons.util.logger.Logger;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;
import zenratro.info.AppInfo;

public class AppVersionStore {
    private static ShareCache cache;

    private static ShareCache getCache() {
        if (cache == null) {
            Context context = App.getAppContext();
            cache = new ShareCache(context, "app_app_data");
        }
        return cache;
    }

    /**
     * 记录当前app版本号，版本变化时将之前记录的版本号存为last
     * 用于标记升版本前的旧版本号
     *
     * @return true only when this call recorded a new version
     */
    public static boolean updateVersionRecord() {
        try {
            final int currentVersion = AppInfo.getVersionCode(App.getAppContext());
            // On a first run nothing is stored, so 0 is read; any real version differs, so "last"
            // becomes 0 and the call returns true.
            final int lastVersion = (Integer) getCache().get("current", Integer.valueOf(0));
            if (currentVersion == lastVersion) {
                return false;
            }
            getCache().put("last", lastVersion);
            getCache().put("current", currentVersion);
            return true;
        } catch (Exception e) {
            Logger.log(e);
            return false;
        }
    }

    public static int getLastVersion() {
        return (Integer) getCache().get("last", Integer.valueOf(0));
    }

    /**
     * These checks compare the version before the upgrade, not the running one: with last = 2 both
     * checks are true, and with last = 4 only isBelowFingerMoveLimit is.
     */
    public static boolean isBelowFingerReset() {
        return getLastVersion() < 3;
    }

    public static boolean isBelowFingerMoveLimit() {
        return getLastVersion() < 5;
    }

}
