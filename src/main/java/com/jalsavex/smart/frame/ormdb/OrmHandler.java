/*
 * Holds the process-wide OrmDatabaseHelper instances: one default helper for a blank database
 * name, and one per named database in a map, all made through OrmDatabaseHelper.getHelper.
 * initialize creates them on demand, and the getters create missing ones lazily with the stored
 * application context. The register and release methods act on the helper that a name selects.
 * Every change and lookup of the map happens under the class lock.
 */
package com.jalsavex.smart.frame.ormdb;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据库句柄，兼容本地开发的数据库，用户只需要设置相应的数据库名字，就可以保存住相应的句柄
 */

public final class OrmHandler {
    /**
     * Set by setAppContext or by any initialize call; used when a getter has to create a helper
     * itself.
     */
    private static Context appContext = null;
    private static Map<String, OrmDatabaseHelper> helperMap = new HashMap<>();
    /**
     * Volatile because initialize reads it outside the lock to return early once the default
     * exists.
     */
    private volatile static OrmDatabaseHelper defaultHelper = null;

    private OrmHandler() {
    }

    public static void setAppContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("setAppContext 框架初始化OrmHandler发现参数context是null");
        }
        appContext = context.getApplicationContext();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void initialize(Context context) {
        initialize(context, null);
    }


    /**
     * 根据当前的数据库名字进行数据库句柄的初始化，
     * 数据库名字为空时初始化默认的数据库句柄
     *
     * @param context 上下文
     * @param dbName  数据库名字
     */
    public static void initialize(Context context, String dbName) {
        // Fast path without locking: a blank name with an existing default helper needs no work.
        if (dbName == null || dbName.trim().length() == 0) {
            if (null != defaultHelper) {
                return;
            }
        }
        synchronized (OrmHandler.class) {
            if (context == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler发现参数context是null");
            }
            // Only the application context is kept, so the stored value does not hold on to the
            // caller's own context.
            context = context.getApplicationContext();
            OrmHandler.appContext = context;
            if (dbName != null && dbName.trim().length() != 0) {
                // Each name is built once; later calls with the same name reuse the stored helper.
                OrmDatabaseHelper helper = helperMap.get(dbName);
                if (helper == null) {
                    helper = OrmDatabaseHelper.getHelper(context, dbName);
                    helperMap.put(dbName, helper);
                }
            } else {
                if (defaultHelper == null) {
                    defaultHelper = OrmDatabaseHelper.getHelper(context, null);
                }
            }
        }
    }

    public static OrmDatabaseHelper getOrmDatabaseHelper() {
        synchronized (OrmHandler.class) {
            if (defaultHelper == null) {
                // If neither setAppContext nor initialize has been called yet, appContext is null
                // and initialize throws IllegalArgumentException.
                initialize(appContext);
            }
            return defaultHelper;
        }
    }

    /**
     * 获取到当前的句柄对象
     *
     * @param dbName 数据库名字
     * @return 返回一个OrmDatabaseHelper , 返回null说明找不到这个数据库
     */
    public static OrmDatabaseHelper getOrmDatabaseHelper(String dbName) {
        synchronized (OrmHandler.class) {
            if (helperMap != null) {
                OrmDatabaseHelper helper = helperMap.get(dbName);
                if (helper == null) {
                    // Missing names are created on demand; a blank name builds the default helper
                    // instead and still returns null here.
                    initialize(appContext, dbName);
                    helper = helperMap.get(dbName);
                }
                return helper;
            } else {
                return null;
            }
        }
    }

    /**
     * 将相应的class, 设置到默认的数据库当中， 可以在构造改之前初始化classes
     */
    public static void registerOrmClass(Class<?> entityClass) {
        synchronized (OrmHandler.class) {
            if (defaultHelper == null) {
                throw new IllegalArgumentException("框架初始化OrmHandler还没有完成");
            }
            // Throws instead of initializing when no default helper exists yet; this overload
            // never creates one.
            defaultHelper.registerOrmClass(entityClass);
        }
    }

    /**
     * 将相应的class, 设置到指定的数据库当中， 可以在构造改之前初始化classes
     *
     * @param dbName 初始化到多个不同的数据库当中
     */
    public static void registerOrmClass(Class<?> entityClass, String dbName) {
        synchronized (OrmHandler.class) {
            // Unlike the default overload, this lookup creates the named helper if it is missing.
            OrmDatabaseHelper helper = getOrmDatabaseHelper(dbName);
            if (helper == null) {
                throw new IllegalArgumentException("没有找到数据库路径是" + dbName + " 请确认依据成功初始化");
            }
            helper.registerOrmClass(entityClass);
        }
    }

    /**
     * 释放指定数据库的句柄资源
     *
     * @param dbName 当前需要释放的数据库名字
     */
    public static void releaseResource(String dbName) {
        synchronized (OrmHandler.class) {
            // For an unknown name, the lookup first creates a helper, which is then released and
            // removed.
            OrmDatabaseHelper helper = getOrmDatabaseHelper(dbName);
            if (helper != null) {
                helper.releaseHelper();
                helperMap.remove(dbName);
            }
        }
    }

    /**
     * 释放所有的数据库句柄资源
     */
    public static void releaseResourceAll() {
        synchronized (OrmHandler.class) {
            if (helperMap != null) {
                Set<String> keySet = helperMap.keySet();
                if (keySet != null && helperMap.size() > 0) {
                    // Iterates over a copy of the keys because entries are removed inside the
                    // loop; the default helper is not touched here.
                    for (String dbName : new ArrayList<>(keySet)) {
                        OrmDatabaseHelper helper = helperMap.remove(dbName);
                        if (helper != null) {
                            helper.releaseHelper();
                        }
                    }
                }
            }
        }
    }

    /**
     * 释放默认的OrmDatabaseHelper
     */
    public static void releaseResource() {
        synchronized (OrmHandler.class) {
            if (null != defaultHelper) {
                defaultHelper.releaseHelper();
            }
            // Cleared even if it was already null, so the next getOrmDatabaseHelper() call builds
            // a new default.
            defaultHelper = null;
        }
    }
}
