/*
 * Handles a schema version change by discarding all stored rows: each table the DbCache lists is
 * dropped and then created again from its own statement.
 */
package zenratro.cache.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * On a version change, drops every table of the DbCache and creates them again empty: stored rows
 * are not carried over.
 */
public class UpgradeRecreateListener implements DbCache.OnUpgradeListener {

	private final DbCache cache;

	public UpgradeRecreateListener(DbCache cache) {
		this.cache = cache;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (DbTable table : cache.getTables()) {
			// "if exists" lets this run even for a table that the old version never created.
			db.execSQL("drop table if exists " + table.getName());
			db.execSQL(table.buildStatement());
		}
	}
}
