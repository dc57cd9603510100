/*
 * Opens an SQLite database through OrmLite and creates or upgrades tables lazily for annotated
 * entity classes, since onCreate and onUpgrade are empty. getHelper picks the file name, either
 * from the caller or from the current process, and stores it in a static field. It then builds a
 * new helper that reads that field. registerOrmClass upgrades each class's table once per helper
 * and hands back its RuntimeExceptionDao. releaseHelper forgets which tables were handled and
 * closes the helper.
 */
package com.jalsavex.smart.frame.ormdb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalsavex.smart.commons.util.helper.AppUtil;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.ormdb.util.AnnotationUtils;
import com.jalsavex.smart.frame.ormdb.util.DatabaseTableUtils;
import com.jalsavex.smart.frame.ormdb.util.SQLiteMaster;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类，根据注解的实体类自动建立相应的表
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Read by the constructor, so getHelper must set it before it builds the instance.
     */
    private static String dbName = "SmartOrmAutoCreate.db";

    /**
     * Classes whose table this helper has already upgraded, so each table is checked only once
     * until release.
     */
    private Map<Class<?>, Boolean> autoCreatedTables;

    public OrmDatabaseHelper(Context context) {
        // Schema version 1; the empty upgrade hook leaves schema changes to upgradeTable.
        super(context, dbName, null, 1);
        autoCreatedTables = new HashMap<>();
    }


    /**
     * Synchronized so that setting the static name and building the helper that reads it cannot
     * interleave between callers.
     */
    public synchronized static OrmDatabaseHelper getHelper(Context context, String databaseName) {
        if (databaseName != null && databaseName.trim().length() > 0) {
            dbName = databaseName;
        } else {
            // A blank name falls back to a process-specific name.
            dbName = resolveDbName(context);
        }

        Log.e("------------------", "数据库名字=" + dbName);
        // A helper of its own for each name; OpenHelperManager keeps one for the whole process.
        OrmDatabaseHelper databaseHelper = new OrmDatabaseHelper(context.getApplicationContext());
        // Obtains the DAO for SQLiteMaster as soon as the helper exists.
        databaseHelper.getRuntimeDao(SQLiteMaster.class);
        return databaseHelper;
    }

    @Override
    @SuppressLint("Recycle")
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    protected void releaseHelper() {
        if (autoCreatedTables != null) {
            autoCreatedTables.clear();
        }
        close();
    }

    @SuppressWarnings("unchecked")
    protected <D extends RuntimeExceptionDao<T, ?>, T> D registerOrmClass(Class<T> entityClass) {
        // Classes without table annotations get null, which OrmDao then keeps as its missing DAO.
        if (entityClass == null || !AnnotationUtils.classHasAnnotations(entityClass)) {
            Logger.e("DatabaseHelper", "当前的类没有相应的数据库表注解或者为空");
            return null;
        }

        // The class is marked even when upgradeTable logged an error, so a failed class is not
        // retried until release.
        if (!autoCreatedTables.containsKey(entityClass)) {
            upgradeTable(entityClass); //建立数据库的表
            autoCreatedTables.put(entityClass, true);
        }
        return getRuntimeDao(entityClass);
    }

    private <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeDao(Class<T> clazz) {
        return getRuntimeExceptionDao(clazz);
    }


    /**
     * 建立单个表
     */
    private void upgradeTable(Class<?> entityClass) {
        try {
            if (entityClass != null) {
                DatabaseTableUtils.upgradeTable(getWritableDatabase(), getConnectionSource(), entityClass);
            }
        } catch (SQLException e) {
            Logger.e("DatabaseHelper", "createOrUpdateTable 单个 error " + entityClass.toString() + e.getMessage());
        }
    }

    /**
     * 根据当前的进程获取到相应的数据库的名字,
     * 如果是独立进程，需要新建立单独数据库
     *
     * @param context 数据库获取对应名字
     * @return 独立进程数据库名字
     */
    private static String resolveDbName(Context context) {
        String processName = AppUtil.getCurProcessName(context);
        String packageName = context.getPackageName();
        // In the main process, or when no process name is found, the current static name is kept.
        if (processName == null || TextUtils.equals(processName, packageName)) {
            return dbName;
        }
        if (processName.startsWith(packageName + ":")) {
            processName = processName.replace(packageName + ":", "");
        }
        // For example, package 'p.q' and process 'p.q:sync.worker' give 'sync.worker', and then
        // 'SmartOrmAutoCreate_syncworker.db'. A process without the package prefix keeps its full
        // name minus the dots.
        return "SmartOrmAutoCreate_" + processName.replace(".", "") + ".db";
    }
}
