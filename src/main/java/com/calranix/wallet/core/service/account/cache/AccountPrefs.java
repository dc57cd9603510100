/*
 * Keeps the current account id in a shared-preferences store whose name comes from
 * MBRWalletConfig.getPrefixDependWalletId, held by a lazily built singleton. The constructor
 * registers the instance with MBRWalletDataDelegate, and load() rebuilds the store so later reads
 * and writes use the prefix in effect at that time.
 */
package com.calranix.wallet.core.service.account.cache;

import android.text.TextUtils;

import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.delegate.CacheDelegate;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class AccountPrefs implements CacheDelegate {

    private ShareCache cache;

    private static AccountPrefs instance;

    public static AccountPrefs getInstance() {
        if (instance == null) {
            synchronized (AccountPrefs.class) {
                if (instance == null) {
                    instance = new AccountPrefs();
                }
            }
        }
        return instance;
    }


    private AccountPrefs(){
        initCache();
        MBRWalletDataDelegate.INSTANCE.registerWalletCacheDelegate(this);
    }


    @Override
    public void load() {
        initCache();
    }

    private void initCache(){
        cache = new ShareCache(App.getAppContext(), MBRWalletConfig.INSTANCE.getPrefixDependWalletId("app_Account_data"));
    }

    @Override
    public void clear() {}


    public void clear2(){
        cache.clear();
    }





    public void setCurrentAccountId(String accountId) {
        cache.put("a0",accountId);
    }


    /**
     * Null or empty input never matches, even though getCurrentAccountId returns an empty string
     * when no id has been stored.
     */
    public boolean isCurrentAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) return false;
        return accountId.equals(getCurrentAccountId());
    }

    public String getCurrentAccountId() {
        return (String) cache.get("a0", "");
    }



}
