/*
 * Stores address rows in a local SQLite-backed DbCache database named "address", with one table
 * holding the String columns address and nick. Every entry point is static synchronized, so
 * insert, remove and query never overlap. Each one lazily creates the shared DbCache, opens it in
 * lazy close mode, performs one operation, and then in finally turns lazy close mode off and
 * closes it. Failures are logged and reported as false or null rather than thrown.
 */
package com.calranix.pay.core.service.address.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.core.service.address.Address;

import java.util.ArrayList;
import java.util.List;

import zenratro.app.App;
import zenratro.cache.sqlite.DbCache;
import zenratro.cache.sqlite.DbTable;
import zenratro.cache.sqlite.DbValue;

public class AddressDbHelper {

    /**
     * Created once, by openCache on first use, and reused by every later call; it is only touched
     * inside the synchronized methods.
     */
    private static DbCache dbCache = null;
    private static final DbTable addressTable = new DbTable("address");

    static {
        addressTable.put("address", String.class);
        addressTable.put("nick", String.class);
    }

    private static void openCache() {
        if (dbCache == null) {
            Context context = App.getAppContext();
            // The database name, table list, schema version 1 and the upgrade listener are fixed
            // here, on the first call only.
            dbCache = new DbCache(context, "address", new DbTable[] { addressTable }, 1,
                    new DbUpgradeListener());
        }
    }

    public static synchronized boolean insert(Address address) {
        boolean flag = false;
        try {
            openCache();
            dbCache.setLazyCloseMode(true);
            dbCache.open();

            DbValue dbValue = new DbValue(addressTable.getName());
            dbValue.put("address", address.getAddress());
            dbValue.put("nick", address.getNick());
            // DbCache.put reports failure with a negative result; zero or more counts as success.
            if (dbCache.put(dbValue) < 0) {
                Logger.e("AddressDb", "addAddress(address)Failed, dbValue = " + dbValue);
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            Logger.log(e);
            // Returning from catch still runs the finally block, so the database is closed on
            // every path.
            return flag;
        } finally {
            // The close step has its own try, so a failure there is only logged and cannot replace
            // the result already chosen.
            try {
                dbCache.setLazyCloseMode(false);
                dbCache.close();
            } catch (Exception e1) {
                Logger.log(e1);
            }
        }
        return flag;
    }

    public static synchronized boolean remove(String address) {
        boolean flag = false;
        try {
            openCache();
            dbCache.setLazyCloseMode(true);
            dbCache.open();

            DbValue dbValue = new DbValue(addressTable.getName());
            dbValue.put("address", address);
            // Rows are matched on the address column alone, so the nick value plays no part in
            // removal.
            if (dbCache.remove(dbValue) < 0) {
                Logger.e("AddressDb", "removeAddress(address)Failed, dbValue = " + dbValue);
                flag = false;
            } else {
                flag = true;
            }
        } catch (Exception e) {
            Logger.log(e);
            return flag;
        } finally {
            try {
                dbCache.setLazyCloseMode(false);
                dbCache.close();
            } catch (Exception e1) {
                Logger.log(e1);
            }
        }
        return flag;
    }

    public static synchronized List<Address> queryAll() {
        List<Address> list = null;
        try {

            openCache();
            dbCache.setLazyCloseMode(true);
            dbCache.open();

            DbValue dbValue = new DbValue(addressTable.getName());
            // Both columns are given null values in the request passed to get, and the result is
            // cast to a list of DbValue rows.
            dbValue.put("address", null);
            dbValue.put("nick", null);

            List<DbValue> dbValueList = (List<DbValue>) dbCache.get(dbValue);
            // A null list gives null and an empty list gives an empty ArrayList; an exception also
            // gives null.
            if (dbValueList == null) {
                return list;
            }
            list = new ArrayList<>();
            for (int i = 0; i < dbValueList.size(); i++) {
                DbValue temp = dbValueList.get(i);
                Address address = new Address();
                address.setAddress((String) temp.get("address"));
                address.setNick((String) temp.get("nick"));
                list.add(address);
            }
        } catch (Exception e) {
            Logger.log(e);
            return null;
        } finally {
            try {
                dbCache.setLazyCloseMode(false);
                dbCache.close();
            } catch (Exception e1) {
                Logger.log(e1);
            }
        }
        return list;
    }

    // DbCache.OnUpgradeListener is an interface name
    // this AddressDbHelper class won't use onUpgrade function
    private static class DbUpgradeListener implements DbCache.OnUpgradeListener {

        @Override
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        }
    }
}
