/*
 * Hands out increasing integer ids from a counter kept under the key "id" in a prefix-scoped
 * ShareCache. generateId reads the last value, steps it by one and writes it back. In demo mode
 * the write is skipped, so the next real call hands out the same id again.
 */
package com.calranix.wallet.core.service.account;

import android.content.Context;

import com.calranix.wallet.core.config.MBRWalletConfig;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

/**
 * 薄记ID获取器
 *
 */
public class AccountIdGenerator {
    private static ShareCache shareCache;

    private static ShareCache getShareCache(Context context) {
        if (shareCache == null) {
            shareCache = new ShareCache(context, MBRWalletConfig.INSTANCE.getPrefix("DcIdProvider"));
        }
        return shareCache;
    }

    protected static int nextId() {
        return generateId(false);
    }

    protected static int generateId(boolean isDemo) {
        Context context = App.getAppContext();
        int id = loadId(context);
        // The id wraps at the int limit, so a stored 2147483647 yields 1. With nothing stored, the
        // 0 fallback passed to get also yields 1.
        id = (id == Integer.MAX_VALUE) ? 1 : id + 1;
        if (!isDemo) {
            saveId(context, id);
        }
        return id;
    }

    private static void saveId(Context context, int accountId) {
        getShareCache(context).put("id", accountId);
    }

    private static int loadId(Context context) {
        return (int) getShareCache(context).get("id", 0);
    }
}
