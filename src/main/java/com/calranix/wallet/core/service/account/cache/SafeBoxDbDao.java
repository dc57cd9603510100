/*
 * Stores and reads a single password value in the safe box table held by AccountDbManager, always
 * in the row whose id is 1. Both methods lock on the SafeBoxDbDao class and follow the same
 * sequence as AccountDbDao: open the shared cache, run one operation, then close in finally.
 * Unlike AccountDbDao, exceptions from the body are rethrown to the caller instead of being turned
 * into false or null.
 */
package com.calranix.wallet.core.service.account.cache;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.List;

import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;
import zenratro.cache.sqlite.DbValue;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

public class SafeBoxDbDao {

    private static void openDb() {
        AccountDbManager.getInstance().initDb();
    }

    private static DbCache getDbCache() {
        return AccountDbManager.getInstance().getDbCache();
    }

    private static DbTable getSafeBoxTable() {
        return AccountDbManager.getInstance().getSafeBoxTable();
    }

    public synchronized static boolean savePassword(String pwd) throws Exception{

        boolean b = false;

        try {

            openDb();

            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getSafeBoxTable().getName());
            dbValue.put("id", 1);
            dbValue.put("k",pwd);

            long cnt = getDbCache().put(dbValue);
            // A negative count yields false and is logged only when library debug logging is on.
            if (cnt < 0L) {
                if (LibDebug.isLogOn) LogUtils.log("MBRSafeBoxDbDao", "updateSafeBoxPwd()", "updateCoins safe failed");
            }else {
               b = true;
            }



        }catch (Exception e){
            throw e;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                Logger.e("MBRAccountDbDao", "updateSafeBoxPwd()Exception =  " + e);
            }

        }

        return b;
    }


    /**
     * Returns the k value of the first row with id 1, or null when the query returns null or no
     * rows; errors from closing the cache are rethrown as well.
     */
    public synchronized static String getPassword()  throws Exception{
        String password = null;
        try {

            openDb();

            getDbCache().setLazyCloseMode(true);
            getDbCache().open();

            DbValue dbValue = new DbValue(getSafeBoxTable().getName());
            dbValue.put("id", 1);
            dbValue.put("k", null);


            List<DbValue> dbValueList = (List<DbValue>) getDbCache().get(dbValue);
            if (dbValueList!= null){
                if (dbValueList.size() >0) {
                    DbValue v = dbValueList.get(0);
                    password = (String) v.get("k");
                }
            }

        }catch (Exception e){
            throw e;
        } finally {
            try {
                getDbCache().setLazyCloseMode(false);
                getDbCache().close();
            } catch (Exception e) {
                throw e;
            }

        }
        return password;
    }



}
