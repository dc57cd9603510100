/*
 * Turns the cursor's current row into a map from each column name to that column's value, read
 * through getString so that values are stored as strings.
 */
package com.jalsavex.smart.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库结果集字典
 * 
 * 
 */
public class DBHelper {

    public static Map<String, Object> getResultDictionary(Cursor cursor) {

        Map<String, Object> result = new HashMap<String, Object>();
        String columns[] = cursor.getColumnNames();
        for (String c : columns) {
            result.put(c, cursor.getString(cursor.getColumnIndex(c)));
        }
        return result;
    }
}
