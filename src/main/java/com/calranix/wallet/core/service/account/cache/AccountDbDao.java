/*
 * Persists wallet accounts in the account table of the SQLite cache that AccountDbManager owns,
 * and rebuilds MBRAccount objects from it. Each public method forwards to a private synchronized
 * static worker, so all reads and writes here serialize on the AccountDbDao class. Every worker
 * follows the same order: initDb, lazy close on, open, one put, update, remove or get, then in
 * finally lazy close off and close, so the cache is closed even when the body throws. Coins are
 * stored as a list of coinId/amount maps and are re-resolved through CoinDbDao on load. Failures
 * are logged and reported as false or null, never thrown.
 */
package com.calranix.wallet.core.service.account.cache;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.service.account.MBRAccountAsst;
import com.calranix.wallet.core.service.coin.CoinDbDao;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;
import zenratro.cache.sqlite.DbValue;

public class AccountDbDao {

    /**
     * Called first by every worker so that the database and its table handles exist before
     * getDbCache or getAccountTable is used.
     */
    private static void openDb() {
        AccountDbManager.getInstance().initDb();
    }

    private static DbCache getDbCache() {
        return AccountDbManager.getInstance().getDbCache();
    }

    private static DbTable getAccountTable() {
        return AccountDbManager.getInstance().getAccountTable();
    }

    /**
     * Returns true when the row was written, and false when put reported a negative count or
     * anything in the body threw.
     */
    public static boolean addAccount(MBRAccount account) {
        return insertAccount(account);
    }

    public static boolean updateNickname(MBRAccount account) {
        return saveNickname(account);
    }

    public static boolean updateBackup(MBRAccount account) {
        return saveBackup(account);
    }

    public static boolean updateCoins(MBRAccount account) {
        return saveCoins(account);
    }

    /**
     * Unlike updateCoins, this also rewrites each account's status; see saveCoinsBatch.
     */
    public static boolean updateCoinsBatch(List<MBRAccount> accountList) {
        return saveCoinsBatch(accountList);
    }

    public static boolean removeAccount(String accountId) {
        return deleteAccountById(accountId);
    }

    /**
     * Returns null when the query or any row conversion fails, otherwise a list ordered by birth,
     * newest first.
     */
    public static List<MBRAccount> getAccounts() {
        return loadAccounts();
    }

    private synchronized static boolean insertAccount(MBRAccount account) {

        boolean insert = false;

        try {
            openDb();

            // Lazy close is switched on before open and off again in finally; every worker keeps
            // this pairing around its single cache operation.
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getAccountTable().getName());
            dbValue.put("accountId", account.getAccountId());
            dbValue.put("id4Vault", account.getId4Vault());

            dbValue.put("birth", account.getBirth());
            dbValue.put("nickName", account.getNickName());
            dbValue.put("address", account.getAddress());

            // Coins are flattened to plain maps of coinId and amount string; a null or empty coin
            // list is stored as an empty list, not as null.
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            List<MBRBgCoin> coinList = account.getCoins();
            if (coinList != null && coinList.size() > 0) {
                for (int i = 0; i < coinList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    MBRBgCoin coin = coinList.get(i);
                    map.put("coinId", coin.getCoinId());
                    // Amounts are normalized: 1.500 is stored as "1.5", 1E+2 as "100" through
                    // toPlainString, and a null amount as "0", so rows written here always parse
                    // again with new BigDecimal in loadAccounts.
                    map.put("amount", coin.getAmount() == null ? "0" : coin.getAmount().stripTrailingZeros().toPlainString());
                    list.add(map);
                }
            }
            dbValue.put("coins", list);

            dbValue.put("status", account.getStatus());
            dbValue.put("backup", account.getBackup());
            dbValue.put("spawn", account.getSpawnFrom());

            // A negative count means the put failed; zero or more counts as success.
            long cnt = getDbCache().put(dbValue);
                    if (cnt < 0) {
                        Logger.e("MBRAccountDbDao", "addAccount(account)---Failed, dbValue = " + dbValue);

                    } else {
                        insert = true;
                    }
        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", e.getMessage());
        } finally {
            // Close errors are only logged, so they never change the flag that was already decided
            // in the try block.
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", e.getMessage());
            }
        }
        return insert;
    }

    /**
     * Updates only the nickName column of rows whose accountId matches. An update that touches
     * zero rows still returns true, because only a negative count is treated as failure.
     */
    private synchronized static boolean saveNickname(MBRAccount account) {

        boolean b = false;

        try {
            openDb();
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getAccountTable().getName());
            dbValue.put("nickName", account.getNickName());

            DbValue whereCondition = new DbValue(getAccountTable().getName());
            whereCondition.put("accountId", account.getAccountId());

            long cnt = getDbCache().update(dbValue, whereCondition);
            if (cnt < 0L) {
                Logger.e("MBRAccountDbDao", "updateAccountNickname(account)---Failed, dbValue = " + dbValue);
            } else {
                b = true;
            }

        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "updateAccountNickname(account)" + e);
            b = false;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "updateAccountNickname(account)" + e);
            }
        }
        return b;
    }

    /**
     * Same sequence as saveNickname but changes only the backup column; an accountId with no row
     * also yields true.
     */
    private synchronized static boolean saveBackup(MBRAccount account) {
        boolean b = false;
        try {
            openDb();
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();
            DbValue dbValue = new DbValue(getAccountTable().getName());
            dbValue.put("backup", account.getBackup());
            DbValue whereCondition = new DbValue(getAccountTable().getName());
            whereCondition.put("accountId", account.getAccountId());
            long cnt = getDbCache().update(dbValue, whereCondition);
            if (cnt < 0L) {
                Logger.e("MBRAccountDbDao", "updateAccountBackupStatus(account)dbValue:" + dbValue);
            } else {
                b = true;
            }
        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "updateAccountBackupStatus(account)" + e);
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "updateAccountBackupStatus(account)" + e);
            }

        }

        return b;
    }

    /**
     * Replaces the whole stored coins list of the account with its current in-memory list, using
     * the same amount normalization as insertAccount; status is left as stored, unlike
     * saveCoinsBatch.
     */
    private synchronized static boolean saveCoins(MBRAccount account) {
        boolean b = false;
        try {
            openDb();
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getAccountTable().getName());
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            List<MBRBgCoin> coinList = account.getCoins();
            if (coinList != null && coinList.size() > 0) {
                for (int i = 0; i < coinList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    MBRBgCoin coin = coinList.get(i);
                    map.put("coinId", coin.getCoinId());
                    map.put("amount", coin.getAmount() == null ? "0" : coin.getAmount().stripTrailingZeros().toPlainString());
                    list.add(map);
                }
            }
            dbValue.put("coins", list);

            DbValue whereCondition = new DbValue(getAccountTable().getName());
            whereCondition.put("accountId", account.getAccountId());

            long cnt = getDbCache().update(dbValue, whereCondition);
            if (cnt < 0L) {
                Logger.e("MBRAccountDbDao", "updateUserCoinList(account)dbValue =  "+dbValue );
            } else {
                b = true;
            }

        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "updateUserCoinList(account)Exception: " + e);
            b = false;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "updateUserCoinList(account)Exception: " + e);
            }

        }

        return b;
    }

    private synchronized static boolean saveCoinsBatch(List<MBRAccount> accountList) {

        boolean b = false;

        try {
            // A null or empty list returns false before the database is opened; being inside the
            // try, this return still runs the finally block's lazy close reset and close.
            if (accountList == null || accountList.isEmpty()) return b;

            openDb();

            getDbCache().setLazyCloseMode(true);
            // The cache is opened once and kept open across all per-account updates in the loop.
            getDbCache().open();

            for (int i = 0; i < accountList.size(); i++) {
                MBRAccount account = accountList.get(i);
                DbValue dbValue = new DbValue(getAccountTable().getName());
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                List<MBRBgCoin> coinList = account.getCoins();
                if (coinList != null && coinList.size() > 0) {
                    for (int k = 0; k < coinList.size(); k++) {
                        HashMap<String, Object> map = new HashMap<>();
                        MBRBgCoin coin = coinList.get(k);
                        map.put("coinId", coin.getCoinId());
                        map.put("amount", coin.getAmount() == null ? "0" : coin.getAmount().stripTrailingZeros().toPlainString());
                        list.add(map);
                    }
                }
                dbValue.put("coins", list);
                // Status is written together with the coins, so a batch also persists each
                // account's current status.
                dbValue.put("status", account.getStatus());

                DbValue whereCondition = new DbValue(getAccountTable().getName());
                whereCondition.put("accountId", account.getAccountId());

                // The first negative count stops the loop and returns false; accounts updated
                // earlier in the loop stay written, as this method issues no undo for them.
                long cnt = getDbCache().update(dbValue, whereCondition);
                if (cnt < 0L) {
                    Logger.e("MBRAccountDbDao", "updateUserCoinList(accountList)dbValue =  " + dbValue);
                    b = false;
                    return b;
                }
            }

            // Reached only when every account's update returned a non-negative count.
            b = true;

        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "updateUserCoinList(accountList)Exception =  " + e);
            b = false;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "updateUserCoinList(accountList)Exception =  " + e);
            }
        }

        return b;
    }

    /**
     * Removes the rows whose accountId matches; removing nothing still counts as success and
     * returns true.
     */
    private synchronized static boolean deleteAccountById(String accountId) {

        boolean b = false;

        try {
            openDb();
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getAccountTable().getName());
            dbValue.put("accountId", accountId);

            long cnt = getDbCache().remove(dbValue);
            if (cnt < 0L) {
                Logger.e("MBRAccountDbDao", "removeAccount(account)dbValue =  "+dbValue);
            } else {
                b = true;
            }

        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "removeAccount(account)Exception =  " + e);
            b = false;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "removeAccount(account)Exception =  " + e);
            }

        }

        return b;
    }

    private synchronized static List<MBRAccount> loadAccounts() {

        List<MBRAccount> list = null;

        try {
            openDb();
            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            // Every stored column is named with a null value and no column is given a key value;
            // rows come back ordered by birth descending.
            DbValue dbValue = new DbValue(getAccountTable().getName());
            dbValue.put("accountId", null);
            dbValue.put("id4Vault", null);
            dbValue.put("birth", null);
            dbValue.put("nickName", null);
            dbValue.put("address", null);
            dbValue.put("coins", null);
            dbValue.put("status", null);
            dbValue.put("backup", null);
            dbValue.put("spawn", null);
            dbValue.setOrderby("birth desc");

            List<DbValue> dbValueList = (List<DbValue>) getDbCache().get(dbValue);
            // A null result from get is passed through as null, while an empty result gives an
            // empty list.
            if (dbValueList == null) return null;

            list = new ArrayList<>();
            for (int i = 0; i < dbValueList.size(); i++) {
                DbValue value = dbValueList.get(i);
                // Each row fills a fresh shell from MBRAccountAsst; the casts below assume the
                // stored types, and a mismatch throws, which turns the whole result into null.
                MBRAccount account = MBRAccountAsst.spawnAccountShell();

                account.setAccountId((String) value.get("accountId"));
                account.setId4Vault((String) value.get("id4Vault"));
                account.setBirth((Long) value.get("birth"));
                account.setNickName((String) value.get("nickName"));
                account.setAddress((String) value.get("address"));

                List<MBRBgCoin> coinList = new ArrayList<>();
                ArrayList<HashMap<String, Object>> dbCoinList = (ArrayList<HashMap<String, Object>>) value.get("coins");
                if (dbCoinList != null && dbCoinList.size() > 0) {
                    for (int j = 0; j < dbCoinList.size(); j++) {
                        HashMap<String, Object> map = dbCoinList.get(j);
                        String coinId = (String) map.get("coinId");
                        String amountStr = (String) map.get("amount");
                        // Amounts written by this class are plain strings such as "1.5" and parse
                        // back exactly; a missing amount would throw and null the whole list.
                        BigDecimal amount = new BigDecimal(amountStr);
                        // The coin object comes from CoinDbDao, not from this row, and is marked
                        // collected with the stored amount; a coinId that CoinDbDao does not
                        // return is skipped, so a stored list of three coins may load as two.
                        MBRBgCoin coin= CoinDbDao.queryCoinById(coinId);
                        if(coin!= null) {
                            coin.setAmount(amount);
                            coin.setCollected(true);
                            coinList.add(coin);
                        }
                    }
                }
                account.setCoins(coinList);

                account.setStatus((Integer) value.get("status"));
                account.setBackup((Integer) value.get("backup"));
                account.setSpawnFrom((Integer) value.get("spawn"));

                list.add(account);
            }

        } catch (Exception e) {
            Logger.e("MBRAccountDbDao", "getAccountList()Exception =  " + e);
            // Any failure discards the accounts already built and yields null.
            list = null;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "getAccountList()Exception =  " + e);
            }

        }

        return list;
    }

}
