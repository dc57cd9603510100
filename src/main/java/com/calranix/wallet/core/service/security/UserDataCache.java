/*
 * Small ShareCache store for a digest and a reminder, scoped to the current wallet through a
 * prefix derived from the wallet id. The instance registers itself with MBRWalletDataDelegate, so
 * load() rebuilds the cache for whatever wallet id is current at that time. clear() does nothing,
 * and clearAll removes the stored entries.
 */
package com.calranix.wallet.core.service.security;

import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.delegate.CacheDelegate;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class UserDataCache implements CacheDelegate {

    private static UserDataCache instance;
    private ShareCache cache;

    public static UserDataCache getInstance() {
        if (instance == null) {
            synchronized (UserDataCache.class) {
                if (instance == null) {
                    instance = new UserDataCache();
                }
            }
        }
        return instance;
    }

    private UserDataCache() {
        reloadCache();
        MBRWalletDataDelegate.INSTANCE.registerWalletCacheDelegate(this);
    }

    @Override
    public void load() {
        reloadCache();
    }

    @Override
    public void clear() {

    }

    private void reloadCache() {
        // The cache is recreated rather than emptied, so later reads and writes use the prefix of
        // the current wallet id.
        cache = new ShareCache(App.getAppContext(), MBRWalletConfig.INSTANCE.getPrefixDependWalletId("app_user_data"));
    }

    public void clearAll() {
        cache.clear();
    }

    public void saveDigest(String input) {
        cache.put("dig", input);
    }

    public String getDigest() {
        // Returns an empty string when nothing has been saved.
        return (String) cache.get("dig", "");
    }

    public void saveReminder(String input) {
        cache.put("rem", input);
    }

    public String getReminder() {
        return (String) cache.get("rem", "");
    }
}
