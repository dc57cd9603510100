package com.jalsavex.smart.commons.util.database;

/**
 * A database whose tables DbConfManager keeps a dictionary of; DbDict keeps one dictionary per
 * such database.
 */
public interface ISQLiteDb {
}
