/*
 * Keeps one table-version dictionary for each ISQLiteDb, and getInstance hands out the same object
 * for the same database. updateTableDict parses the JSON into a local map first, then merges it
 * under the versions lock. getVersion reads under that same lock, so a reader sees all of one
 * update's entries or none of them.
 */
package com.jalsavex.smart.commons.util.database;

import com.jalsavex.smart.commons.util.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The table dictionary of one database: the version of each table, read from a JSON
 * configuration whose members map table names to versions, either directly
 * ({"movie": 2}) or in an object ({"movie": {"version": 2, ...}}).
 */
public class DbDict {

    /**
     * Keys are held weakly, so a dictionary stays here only while its database is strongly
     * reachable elsewhere; access is guarded by getInstance's class lock.
     */
    private static final Map<ISQLiteDb, DbDict> instances = new WeakHashMap<>();

    private final Map<String, Integer> versions = new HashMap<>();

    private DbDict() {
    }

    /**
     * Static synchronization means two threads asking for the same database at once still share a
     * single dictionary.
     */
    public static synchronized DbDict getInstance(ISQLiteDb db) {
        DbDict dict = instances.get(db);
        if (dict == null) {
            dict = new DbDict();
            instances.put(db, dict);
        }
        return dict;
    }

    /**
     * Adds or replaces the versions of the tables the JSON names; other tables keep theirs.
     * Members without a version are skipped; text that is not a JSON object changes nothing.
     */
    public void updateTableDict(String json) {
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            Logger.w(getClass(), "table dictionary is not a JSON object: " + e.getMessage());
            return;
        }
        // Members are collected here before any lock is taken, so a slow parse never blocks
        // getVersion.
        Map<String, Integer> read = new HashMap<>();
        Iterator<String> names = root.keys();
        while (names.hasNext()) {
            String name = names.next();
            Object value = root.opt(name);
            // This handles the nested form, for example {"movie":{"version":"3"}}, where the
            // version is "3".
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt("version");
            }
            if (value instanceof Number) {
                // intValue drops any fraction, so a version of 2.9 is stored as 2.
                read.put(name, ((Number) value).intValue());
            } else if (value instanceof String) {
                try {
                    // String versions are trimmed, so " 4 " gives 4, while "v4" is logged and
                    // skipped. Booleans, arrays and nulls are dropped without a log.
                    read.put(name, Integer.parseInt(((String) value).trim()));
                } catch (NumberFormatException e) {
                    Logger.w(getClass(), "table " + name + " has no numeric version: " + value);
                }
            }
        }
        synchronized (versions) {
            versions.putAll(read);
        }
    }

    /**
     * @return the table's version, 0 for a table the dictionary does not hold
     */
    public int getVersion(String tableName) {
        synchronized (versions) {
            Integer version = versions.get(tableName);
            return version == null ? 0 : version;
        }
    }
}
