/*
 * Starts up the wallet core, then switches or clears the active wallet. init must run before the
 * rest: it loads configuration, hands the app context to App and the ORM layer, starts the
 * blockchain network, then loads data. The data load runs an optional patch hook and then starts a
 * background task. setCurrentWallet and clearCurrentWallet both act on the current wallet id kept
 * by MBRWalletConfig.
 */
package com.calranix.wallet.core.service;

import android.text.TextUtils;

import com.jalsavex.smart.frame.ormdb.OrmHandler;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;
import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.service.account.safebox.SafeBoxRepository;
import com.calranix.wallet.network.MBRWalletNetwork;

import java.lang.reflect.Method;

import zenratro.app.App;
import zenratro.debug.log.LogUtils;
import zenratro.task.SimpleTask;

public enum MBRWalletManager {
    INSTANCE;

    public void init(IMBRWalletConfigDelegate configDelegate) throws MBRWalletException {
        // 1. 初始化配置
        MBRWalletConfig.INSTANCE.init(configDelegate);

        // 2.初始化数据库
        App.setAppContext(configDelegate.getContext());
        // This reads the context back from App, so App.setAppContext must come first or the ORM
        // layer would get whatever App held before.
        OrmHandler.setAppContext(App.getAppContext());

        // 3.初始化区块链网络
        try {
            // The network settings come from the same delegate passed to init, reached through its
            // wallet config.
            MBRWalletNetwork.instance().init(configDelegate.getMBRWalletConfig().getNetworkConfigDelegate());
        } catch (MBRDaoException e) {
            // Network errors are rethrown as MBRWalletException, so initData never runs when
            // network setup fails.
            throw MBRWalletExceptionFactory.error(e);
        }

        // 4.初始化数据
        initData();
    }

    private void initData() {
        // The patch hook runs on the caller's thread, before the background task is started.
        initPatch();

        // The first lambda does the work and returns null on success or the caught exception. The
        // second lambda receives that value and only logs it.
        SimpleTask.run("MBRWalletManager initData", () -> {
            try {
                // 1.loading wallet cache data
                MBRWalletDataDelegate.INSTANCE.init();

                // 2.syncCoinGas
                MBRWalletFactory.INSTANCE.getCoinService().syncAllCoinGas();

                // 3.region sync coin | account
                if (MBRWalletConfig.INSTANCE.isSingleWalletMode()) {
                    MBRWalletFactory.INSTANCE.getAccountService().syncAllAccountBalance();
                } else {
                    MBRWalletFactory.INSTANCE.getCoinService().syncAllCoinList();
                }
                // endregion
            } catch (Exception e) {
                // Returning the exception instead of throwing it means a failed load never reaches
                // init's caller; the only trace is the log line.
                return e;
            }
            return null;
        }, o -> {
            LogUtils.log("MBRWalletManager", "initData()", "Result: " + o);
        });
    }

    private void initPatch() {
        try {
            // The class is looked up by name at runtime. If it is absent, the
            // ClassNotFoundException is swallowed, so the patch is optional.
            Class clazz = Class.forName("com.calranix.wallet.patch.WalletPatch");
            Method method = clazz.getDeclaredMethod("init");
            // The class object is passed as the receiver, which invoke ignores when init is
            // static. Any failure here falls into the empty catch.
            method.invoke(clazz);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 设置当前钱包
     */
    public void setCurrentWallet(String walletId) throws MBRWalletException {
        // Single-wallet mode does not allow switching and fails at once.
        if (MBRWalletConfig.INSTANCE.isSingleWalletMode()) {
            throw MBRWalletExceptionFactory.walletModeUnSupported();
        }

        // If neither mode is set, the method returns without doing anything.
        if (MBRWalletConfig.INSTANCE.isMultiWalletMode()) {
            if (TextUtils.isEmpty(walletId)) {
                throw MBRWalletExceptionFactory.paramError("wallet id is empty");
            }

            // Selecting the wallet that is already current returns early, so no cache reload or
            // balance sync happens.
            if (walletId.equals(MBRWalletConfig.INSTANCE.getCurrentWalletId())) {
                return;
            }

            // The old wallet's cache is cleared before the id changes, and loadCache runs only
            // after, so it reads data for the new wallet.
            MBRWalletDataDelegate.INSTANCE.clearCache();
            MBRWalletConfig.INSTANCE.setCurrentWalletId(walletId);
            MBRWalletDataDelegate.INSTANCE.loadCache();
            MBRWalletFactory.INSTANCE.getAccountService().syncAllAccountBalance();
        }
    }

    /**
     * 清空当前钱包
     */
    public void clearCurrentWallet() throws MBRWalletException {
        // The mode check runs before anything is deleted.
        MBRWalletConfig.INSTANCE.checkWalletMode();
        // Account data is deleted before the safe box. If the safe box step fails, the accounts
        // are already gone.
        MBRWalletFactory.INSTANCE.getAccountDao().deleteWallet();
        try {
            // 清空当前钱包安全盒
            SafeBoxRepository.getInstance().deleteByWalletId(MBRWalletConfig.INSTANCE.getCurrentWalletId());
        } catch (Exception e) {
            // Any safe box failure is wrapped, so callers only see MBRWalletException.
            throw new MBRWalletException(e);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Hands resource cleanup to the ORM layer; nothing else is torn down here.
        OrmHandler.releaseResource();
    }
}
