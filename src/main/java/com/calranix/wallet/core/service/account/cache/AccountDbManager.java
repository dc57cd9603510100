/*
 * Holds the schema of the earlier account database, one per wallet, and opens its DbCache lazily.
 * The constructor declares both tables' columns once and registers the singleton with
 * MBRWalletDataDelegate. Its load and clear callbacks null the cache, so the next initDb opens the
 * file of the wallet that is current then. getDbCache returns null until initDb has run.
 */
package com.calranix.wallet.core.service.account.cache;

import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.delegate.CacheDelegate;
import com.calranix.wallet.core.delegate.MBRWalletDataDelegate;

import java.io.Serializable;

import zenratro.app.App;
import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;

/**
 * The earlier account database (DbCache): an account table read by AccountDbDao and the safe box
 * table read by SafeBoxDbDao. Each wallet has its own database file, so a wallet switch drops the
 * open cache and the next initDb opens the new wallet's one.
 */
public class AccountDbManager implements CacheDelegate {

    /**
     * getPrefixDependWalletId turns this base name into the database name for each wallet.
     */
    private static final String DB_NAME = "dcac";
    private static final int DB_VERSION = 1;

    private static AccountDbManager instance;

    private final DbTable accountTable = new DbTable("ac");
    private final DbTable safeBoxTable = new DbTable("sb");

    private DbCache dbCache;

    public static AccountDbManager getInstance() {
        // Locking on the class object means concurrent first calls create only one instance, so
        // the delegate is registered only once.
        synchronized (AccountDbManager.class) {
            if (instance == null) {
                instance = new AccountDbManager();
            }
        }
        return instance;
    }

    private AccountDbManager() {
        // the columns AccountDbDao writes and reads; accountId is the key
        accountTable.put("accountId", String.class);
        accountTable.put("id4Vault", String.class);
        accountTable.put("birth", Long.class);
        accountTable.put("nickName", String.class);
        accountTable.put("address", String.class);
        accountTable.put("coins", Serializable.class);
        accountTable.put("status", Integer.class);
        accountTable.put("backup", Integer.class);
        accountTable.put("spawn", Integer.class);

        // one row, id 1, holding the encrypted box
        safeBoxTable.put("id", Integer.class);
        safeBoxTable.put("k", String.class);

        // Registering in the constructor ties the delegate to the single instance.
        MBRWalletDataDelegate.INSTANCE.registerWalletCacheDelegate(this);
    }

    /**
     * Creates the cache of the current wallet on first use.
     */
    public synchronized void initDb() {
        // Repeated calls keep the cache that is already open, even if the current wallet has
        // changed since. Only load or clear resets it.
        if (dbCache == null) {
            dbCache = new DbCache(App.getAppContext(),
                    MBRWalletConfig.INSTANCE.getPrefixDependWalletId(DB_NAME),
                    new DbTable[]{accountTable, safeBoxTable}, DB_VERSION);
        }
    }

    public synchronized DbCache getDbCache() {
        return dbCache;
    }

    public DbTable getAccountTable() {
        return accountTable;
    }

    public DbTable getSafeBoxTable() {
        return safeBoxTable;
    }

    @Override
    public synchronized void load() {
        // Dropping the reference makes the next initDb open the database of whichever wallet is
        // current then.
        dbCache = null;
    }

    @Override
    public synchronized void clear() {
        dbCache = null;
    }
}
