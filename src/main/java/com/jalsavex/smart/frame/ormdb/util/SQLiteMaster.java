/*
 * OrmLite entity mapped onto SQLite's sqlite_master catalog, which has one row per schema object.
 * The string constants let query builders name its columns and the table type value, as
 * tableExists does.
 */
package com.jalsavex.smart.frame.ormdb.util;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * SQLite 的系统表 sqlite_master，用来查询数据库里已有的表
 * Read-only: the table is kept by SQLite itself and is never created or written here.
 */
@DatabaseTable(tableName = "sqlite_master")
public class SQLiteMaster {

    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String TABLE_NAME = "tbl_name";
    /**
     * The type column's value for ordinary tables, as distinct from index, view or trigger rows.
     */
    public static final String TYPE_TABLE = "table";

    @DatabaseField(columnName = TYPE)
    private String type;

    @DatabaseField(columnName = NAME)
    private String name;

    @DatabaseField(columnName = TABLE_NAME)
    private String tableName;

    @DatabaseField(columnName = "rootpage")
    private int rootPage;

    @DatabaseField(columnName = "sql")
    private String sql;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public int getRootPage() {
        return rootPage;
    }

    public String getSql() {
        return sql;
    }
}
