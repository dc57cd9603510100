/*
 * Static data access for the stored coin list. Each method opens the shared cache from
 * CoinDbConfig, runs one clear, insert or query, and then switches lazy close mode off and closes
 * the cache in a finally block. Every method locks on the CoinDbDao class, so only one database
 * operation runs at a time. Rows keep coinId, abbr and force as query keys, plus the coin object
 * in column c. Readers turn that object back into MBRBgCoin through a JSON round trip. Errors are
 * logged when debug logging is on and are returned as false or null rather than thrown.
 */
package com.calranix.wallet.core.service.coin;

import com.belrerel.coin.bean.BgCoin;
import com.calranix.wallet.core.worker.JsonUtils;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;
import zenratro.cache.sqlite.DbValue;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class CoinDbDao {

    private static final String TAG = "MBRCoinDbDao";

    /**
     * Creates the cache on first use. Every caller runs this inside the class lock, so two threads
     * can't both find the cache null and build it twice.
     */
    private static void ensureCache() {
        CoinDbConfig.openCache();
    }

    /** Db Cache Instance */
    private static DbCache getCache() {
        return CoinDbConfig.getCache();
    }

    private static DbTable getTable() {
        return CoinDbConfig.getTable();
    }

    /**
     * 清空原币种列表，更新新币种列表
     */
    protected static boolean replaceAll(List<MBRBgCoin> coinList) {
        // A null list returns false and leaves stored rows alone. An empty list still wipes the
        // table through removeAll, and then insertCoins returns false.
        if (coinList == null) {
            return false;
        }
        // removeAll and insertCoins each take the class lock on their own. insertCoins also clears
        // the cache before it writes.
        removeAll();

        return insertCoins(coinList);
    }

    /**
     * 新增币种
     */
    protected static boolean insertCoins(List<MBRBgCoin> coinList) {
        // Returns false before any database work when there is nothing to store.
        if (coinList == null || coinList.isEmpty()) {
            return false;
        }

        // Whether every coin was stored
        boolean coinsAdded = true;


        synchronized (CoinDbDao.class) {
            try {
                ensureCache();
                getCache().setLazyCloseMode(true);
                getCache().open();
                // Clearing first means the call replaces everything rather than appending.
                // Inserting [A] over stored [B, C] leaves only A.
                getCache().clear();

                for (int i = 0; i < coinList.size(); i++) {

                    // A null element throws on its first getter. The catch then makes the whole
                    // call return false.
                    BgCoin coin = coinList.get(i);

                    DbValue dbValue = new DbValue(getTable().getName());

                    dbValue.put("coinId", coin.getCoinId());
                    dbValue.put("abbr", coin.getAbbr());
                    dbValue.put("force", coin.getIsForceShow());

                    dbValue.put("c", coin);

                    // A negative put result marks that one row as failed, but the loop goes on.
                    // The method then returns false even though the other rows were written.
                    if (getCache().put(dbValue) < 0) {
                        coinsAdded = false;

                        if (LibDebug.isLogOn) {
                            LogUtils.log(TAG, "addCoins(appContext, coinList)", "Failed, dbValue = " + dbValue);
                        }

                    }

                }

            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log(TAG, "addCoins(appContext, coinList)", "Exception: " + e);
                }
                // The finally block still runs after this return, so the cache is closed on
                // failure too.
                return false;

            } finally {
                try {
                    CoinDbDao.getCache().setLazyCloseMode(false);
                    CoinDbDao.getCache().close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log(TAG, "addCoins(appContext, coinList)", "finally Exception: " + e);
                    }
                }
            }

        }
        return coinsAdded;
    }


    /**
     * 查询全部币种信息
     */
    protected static List<MBRBgCoin> queryAllCoins() {
        synchronized (CoinDbDao.class) {
            try {
                ensureCache();
                getCache().setLazyCloseMode(true);
                getCache().open();

                DbValue dbValue = new DbValue(getTable().getName());
                // The query value names only column c and carries no filter key. The result is
                // read as a list of rows.
                dbValue.put("c", null);

                // Any exception, including a failed cast or a null row list, makes the method
                // return null instead of an empty list. Callers must handle both.
                return toCoinList((List<DbValue>) getCache().get(dbValue));

            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log(TAG, "queryCoinList(appContext)", "Exception: " + e);
                }
                return null;

            } finally {
                try {
                    CoinDbDao.getCache().setLazyCloseMode(false);
                    CoinDbDao.getCache().close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log(TAG, "queryCoinList(appContext)", "finally Exception: " + e);
                    }
                }

            }

        }
    }

    /**
     * 在数据库中查找币种
     *
     * @param coinId 币种Id
     * @return the coin, or null if not found
     */

    public static MBRBgCoin queryCoinById(String coinId) {
        // A null id returns null without taking the lock or opening the database.
        if (coinId == null) {
            return null;
        }

        MBRBgCoin coin = null;

        synchronized (CoinDbDao.class) {
            try {

                ensureCache();
                getCache().setLazyCloseMode(true);
                getCache().open();

                DbValue dbValue = new DbValue(getTable().getName());

                dbValue.put("coinId", coinId);
                dbValue.put("c", null);

                List<DbValue> dbValueList = (List<DbValue>) getCache().get(dbValue);

                // Only the first matching row is used. A null or empty result throws here, and the
                // catch leaves coin null, so an unknown id also returns null.
                BgCoin puc = (BgCoin) dbValueList.get(0).get("c");

                coin = toCoin(puc);

            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log(TAG, "getCoin(appContext)", "Exception: " + e);
                }

            } finally {
                try {
                    CoinDbDao.getCache().setLazyCloseMode(false);
                    CoinDbDao.getCache().close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log(TAG, "getCoin(appContext)", "finally Exception: " + e);
                    }
                }

            }


        }

        return coin;
    }

    /**
     * Works like queryAllCoins, but filters on the stored force text, which insertCoins fills from
     * getIsForceShow.
     */
    protected static List<MBRBgCoin> queryCoinsByForce(String force) {

        synchronized (CoinDbDao.class) {
            try {

                ensureCache();
                getCache().setLazyCloseMode(true);
                getCache().open();

                DbValue dbValue = new DbValue(getTable().getName());
                dbValue.put("force", force);

                dbValue.put("c", null);

                return toCoinList((List<DbValue>) getCache().get(dbValue));

            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log(TAG, "getCoin(appContext)", "Exception: " + e);
                }
                return null;

            } finally {
                try {
                    getCache().setLazyCloseMode(false);
                    getCache().close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log(TAG, "getCoin(appContext)", "finally Exception: " + e);
                    }
                }

            }

        }

    }


    /**
     * 清空本地币种信息
     */
    protected static boolean removeAll() {

        synchronized (CoinDbDao.class) {
            try {
                ensureCache();
                getCache().setLazyCloseMode(true);
                getCache().open();

                getCache().clear();

            } catch (Exception e) {
                if (LibDebug.isLogOn) {
                    LogUtils.log(TAG, "removeAll()", "Exception: " + e);
                }
                return false;

            } finally {
                try {
                    getCache().setLazyCloseMode(false);
                    getCache().close();
                } catch (Exception e) {
                    if (LibDebug.isLogOn) {
                        LogUtils.log(TAG, "removeAll()", "finally Exception: " + e);
                    }
                }

            }

        }
        // True whenever clear did not throw. A failure in the finally block is only logged and
        // does not change the result.
        return true;
    }


    /**
     * 工具方法： list<DbValues> 转化为 list<MBRBgCoin>
     */
    protected static List<MBRBgCoin> toCoinList(List<DbValue> coinToShowList) {

        // A null input list throws at the size call. The query methods catch that and return null.
        List<MBRBgCoin> coinList = new ArrayList<>();

        for (int i = 0; i < coinToShowList.size(); i++) {
            BgCoin puc = (BgCoin) coinToShowList.get(i).get("c");
            // toCoin returns null when conversion fails, so the result list can contain null
            // entries. CoinRepositoryImpl skips them.
            coinList.add(toCoin(puc));
        }
        return coinList;
    }

    /**
     * 工具方法: converts a stored coin to MBRBgCoin via JSON
     */
    private static MBRBgCoin toCoin(BgCoin obj) {

        // Writes the stored BgCoin to JSON and parses it back as MBRBgCoin, which yields an
        // MBRBgCoin whatever subtype was stored. An IOException is printed and the method returns
        // null.
        try {

            String str = JsonUtils.obj2json(obj);

            MBRBgCoin coin = JsonUtils.json2pojo(str, MBRBgCoin.class);

            return coin;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
