/*
 * Persists the push setting in the shared preference cache app_user_data under the key
 * setting_push, creating the ShareCache on first use.
 */
package com.calranix.pay.core.service.setting;

import android.content.Context;

import com.calranix.pay.core.config.PayCoreConfig;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class SettingPrefs {

    private static ShareCache prefs = null;

    private static ShareCache getPrefs() {
        if (prefs == null) {
            Context context = App.getAppContext();
            prefs = new ShareCache(context, "app_user_data");
        }
        return prefs;
    }

    protected static void savePush(boolean isPush) {
        ShareCache prefs = getPrefs();
        prefs.put("setting_push", isPush);
    }

    protected static boolean loadPush() {
        ShareCache prefs = getPrefs();
        // When nothing has been saved yet, the default comes from PayCoreConfig rather than a
        // fixed value.
        boolean de_push = PayCoreConfig.INSTANCE.getPushEnableDefault();
        return (boolean) prefs.get("setting_push", de_push);
    }

}
