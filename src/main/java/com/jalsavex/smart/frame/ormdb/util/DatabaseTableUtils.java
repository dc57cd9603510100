package com.jalsavex.smart.frame.ormdb.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 根据实体类建表或升级表
 * A missing table is created; an existing one gets the columns its class has gained added with
 * ALTER TABLE. Columns are never dropped or changed.
 */
public final class DatabaseTableUtils {

    private DatabaseTableUtils() {
    }

    public static <T> void upgradeTable(SQLiteDatabase database, com.j256.ormlite.support.ConnectionSource connectionSource,
                                        Class<T> entityClass) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(connectionSource, entityClass);
        // Without a BaseDaoImpl there is no TableInfo to compare against, so this path only
        // creates a missing table and never adds columns.
        if (!(dao instanceof BaseDaoImpl)) {
            TableUtils.createTableIfNotExists(connectionSource, entityClass);
            return;
        }
        TableInfo<T, ?> tableInfo = ((BaseDaoImpl<T, ?>) dao).getTableInfo();
        String tableName = tableInfo.getTableName();

        if (!tableExists(connectionSource, tableName)) {
            TableUtils.createTableIfNotExists(connectionSource, entityClass);
            Logger.d("DatabaseTableUtils", "create table " + tableName);
            return;
        }

        Set<String> columns = readColumns(database, tableName);
        DatabaseType databaseType = connectionSource.getDatabaseType();
        try {
            for (FieldType fieldType : tableInfo.getFieldTypes()) {
                // A foreign collection has no column in this table, so it is left out of the
                // comparison.
                if (fieldType.isForeignCollection()) {
                    continue;
                }
                String column = fieldType.getColumnName();
                // Both sides are compared in lower case using the ENGLISH locale, so the device
                // locale cannot change the case mapping. For example, a field column userName
                // matches an existing USERNAME.
                if (columns.contains(column.toLowerCase(Locale.ENGLISH))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder("ALTER TABLE ");
                // The table name is escaped in the dialect's own way, as the table-creation path
                // does.
                databaseType.appendEscapedEntityName(sb, tableName);
                sb.append(" ADD COLUMN ");
                List<String> unused = new ArrayList<>();
                // The four lists are output buffers the call may fill; none is read afterwards, so
                // only the text in sb is executed.
                databaseType.appendColumnArg(tableName, sb, fieldType, unused, new ArrayList<String>(),
                        new ArrayList<String>(), new ArrayList<String>());
                Logger.d("DatabaseTableUtils", "upgrade table: " + sb);
                // Each column is added right away, one statement per missing field, in TableInfo's
                // field order.
                database.execSQL(sb.toString());
            }
        } catch (android.database.SQLException e) {
            // Android's unchecked SQLException from execSQL is rethrown as the checked
            // java.sql.SQLException this method declares, with the table name in the message.
            throw new SQLException("upgrade table " + tableName + " failed", e);
        }
    }

    /**
     * Looks the table up in sqlite_master.
     */
    public static boolean tableExists(com.j256.ormlite.support.ConnectionSource connectionSource, String tableName)
            throws SQLException {
        // Queries through a DAO on the SQLiteMaster entity. Rows must have type 'table' and
        // exactly this name, so an index or view with the same name does not count.
        Dao<SQLiteMaster, ?> masterDao = DaoManager.createDao(connectionSource, SQLiteMaster.class);
        return masterDao.queryBuilder().where()
                .eq(SQLiteMaster.TYPE, SQLiteMaster.TYPE_TABLE)
                .and().eq(SQLiteMaster.NAME, tableName)
                .countOf() > 0;
    }

    private static Set<String> readColumns(SQLiteDatabase database, String tableName) {
        Set<String> columns = new HashSet<>();
        // PRAGMA takes no bound parameters; the name is quoted as an identifier.
        Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + tableName.replace("\"", "\"\"") + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Lower-cased here so the lookup in upgradeTable is case-insensitive.
                columns.add(cursor.getString(nameIndex).toLowerCase(Locale.ENGLISH));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return columns;
    }
}
