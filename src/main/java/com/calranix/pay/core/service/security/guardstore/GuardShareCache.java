/*
 * Stores guard state as strings in one SharedPreferences-backed cache named "app_user_data",
 * created from the app context on first use and shared by all the static accessors. Setters turn a
 * number or boolean into a string and pass it through wrapValue. Getters pass the stored string
 * through unwrapValue and parse it. An empty or unparsable value falls back to a strict default:
 * counters read as Integer.MAX_VALUE, times as the current clock, and the guard flag as on. A
 * missing key takes the get default instead, which is empty for most keys but "0" for difficulty
 * and "false" for the guard flag.
 */
package com.calranix.pay.core.service.security.guardstore;

import android.content.Context;
import android.text.TextUtils;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

/**
 * 锁屏守卫状态的SharedPreferences存储
 */

public class GuardShareCache {

    /**
     * Created on first access by getShareCache and reused by every accessor after that.
     */
    private static ShareCache shareCache;

    private static ShareCache getShareCache() {
        if (null == shareCache) {
            Context appContext = App.getAppContext();
            shareCache = new ShareCache(appContext, "app_user_data");
        }
        return shareCache;
    }

    protected static void setBindTime(long value) {
        String wrapValue = wrapValue(Long.toString(value));
        getShareCache().put("b", wrapValue);
    }

    protected static long getBindTime() {
        String storeValue = (String) getShareCache().get("b", "");
        if (TextUtils.isEmpty(storeValue)) {
            // A missing bind time reads as now.
            return System.currentTimeMillis();
        }
        String unwrapValue = unwrapValue(storeValue);
        long value;
        try {
            value = Long.valueOf(unwrapValue);
        } catch (Exception e) {
            value = System.currentTimeMillis();
        }
        return value;
    }

    protected static void setUnlockFailureCount(int value) {
        String wrapValue = wrapValue(Integer.toString(value));
        getShareCache().put("f", wrapValue);
    }

    protected static int getUnlockFailureCount() {
        String storeValue = (String) getShareCache().get("f", "");
        if (TextUtils.isEmpty(storeValue)) {
            // An absent count reads as Integer.MAX_VALUE, so limit checks against a configured
            // maximum treat it as already past the limit.
            return Integer.MAX_VALUE;
        }
        String unwrapValue = unwrapValue(storeValue);
        int value;
        try {
            value = Integer.valueOf(unwrapValue);
        } catch (Exception e) {
            value = Integer.MAX_VALUE;
        }
        return value;
    }

    protected static void setDifficulty(int value) {
        String wrapValue = wrapValue(Integer.toString(value));
        getShareCache().put("d", wrapValue);
    }

    protected static int getDifficulty() {
        // The "0" default means a missing key reads as difficulty 0; only an empty stored string
        // or a parse failure gives Integer.MAX_VALUE.
        String storeValue = (String) getShareCache().get("d", "0");
        if (TextUtils.isEmpty(storeValue)) {
            return Integer.MAX_VALUE;
        }
        String unwrapValue = unwrapValue(storeValue);
        int value;
        try {
            value = Integer.valueOf(unwrapValue);
        } catch (Exception e) {
            value = Integer.MAX_VALUE;
        }
        // A negative stored difficulty is clamped to Integer.MAX_VALUE instead of being returned
        // as negative.
        if (value < 0) {
            value = Integer.MAX_VALUE;
        }
        return value;
    }

    protected static void setGuardOn(boolean value) {
        String wrapValue = wrapValue(Boolean.toString(value));
        getShareCache().put("l", wrapValue);
    }

    protected static boolean isGuardOn() {
        // A missing key reads as "false", so the guard is off; only an empty stored string reads
        // as on.
        String storeValue = (String) getShareCache().get("l", "false");
        if (TextUtils.isEmpty(storeValue)) {
            return true;
        }
        String unwrapValue = unwrapValue(storeValue);
        boolean value;
        try {
            // Boolean.valueOf does not throw; any text other than "true" (ignoring case) gives
            // false.
            value = Boolean.valueOf(unwrapValue);
        } catch (Exception e) {
            value = true;
        }
        return value;
    }

    protected static long getLeaveTime() {
        // A missing leave time reads as now, so needGuard sees an elapsed time near zero.
        String storeValue = (String) getShareCache().get("leave_time", "");
        if (TextUtils.isEmpty(storeValue)) {
            return System.currentTimeMillis();
        }
        String unwrapValue = unwrapValue(storeValue);
        long value;
        try {
            value = Long.valueOf(unwrapValue);
        } catch (Exception e) {
            value = System.currentTimeMillis();
        }
        return value;
    }

    protected static void setLeaveTime(long value) {
        String wrapValue = wrapValue(Long.toString(value));

        getShareCache().put("leave_time", wrapValue);
    }

    protected static void setPasswordFailureCount(int value) {
        String wrapValue = wrapValue(Integer.toString(value));
        getShareCache().put("pe", wrapValue);
    }

    protected static int getPasswordFailureCount() {
        String storeValue = (String) getShareCache().get("pe", "");
        if (TextUtils.isEmpty(storeValue)) {
            return Integer.MAX_VALUE;
        }
        String unwrapValue = unwrapValue(storeValue);
        int value;
        try {
            value = Integer.valueOf(unwrapValue);
        } catch (Exception e) {
            value = Integer.MAX_VALUE;
        }
        return value;
    }

    /**
     * wrapValue and unwrapValue return their input unchanged, so stored strings are the plain
     * decimal or boolean text.
     */
    private static String wrapValue(String originValue) {
        return originValue;
    }

    private static String unwrapValue(String storeValue) {
        return storeValue;
    }
}
