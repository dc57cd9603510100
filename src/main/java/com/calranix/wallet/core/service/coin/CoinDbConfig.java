/*
 * Holds the one shared SQLite-backed coin cache and its one-table schema, which CoinDbDao reaches
 * through the protected accessors. The schema is built once in the static block. The cache stays
 * null until openCache runs, so callers must call openCache before getCache.
 */
package com.calranix.wallet.core.service.coin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calranix.wallet.core.config.MBRWalletConfig;

import java.io.Serializable;

import zenratro.app.App;
import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;

/**
 * Database info for coins
 */
public class CoinDbConfig {

    /**
     * Null until openCache runs. Nothing here locks the first creation, so CoinDbDao calls
     * openCache only while holding its class lock.
     */
    private static DbCache cache = null;

    /****** MBRCoin 的 table 定义 **********/
    protected static final String DB_NAME = "dccn";

    private static final String TABLE_TAG = "cn";
    private static final DbTable table = new DbTable(TABLE_TAG);

    static {

        // coinId, abbr and force are kept as separate text columns so that queries can filter on
        // them, while column c holds the whole serialized coin that readers turn back into
        // objects.
        table.put("coinId", String.class);
        table.put("abbr", String.class);
        table.put("force", String.class);
        table.put("c", Serializable.class);
    }

    /**
     * The database is created at version 1, so there is nothing to migrate and the hook does
     * nothing.
     */
    private static class NoOpUpgradeListener implements DbCache.OnUpgradeListener {
        @Override
        public void onUpgrade(SQLiteDatabase database, int fromVersion, int toVersion) {
            /* Nothing to upgrade at database version 1 */
        }
    }

    protected static DbCache getCache() {
        return cache;
    }

    protected static DbTable getTable() {
        return table;
    }

    /**
     * Creates the cache on first use.
     */
    protected static void openCache() {
        if (cache == null) {
            Context appContext = App.getAppContext();
            // new up cache if not cached
            cache = new DbCache(appContext, MBRWalletConfig.INSTANCE.getPrefix(DB_NAME), new DbTable[]{table}, 1, new NoOpUpgradeListener());
        }
    }

}
