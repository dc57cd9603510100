/*
 * Exercises DbCache on a SQLite database described by DbTable schemas. Rows and conditions are
 * both DbValue maps, where the entries of a condition select rows and setOrderby sets their order.
 * put, update and remove return the number of rows they touched. A query that matches nothing
 * returns null rather than an empty list. Opening the same database name with a higher version
 * leaves its tables empty.
 */
package zenratro.cache.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static DbTable addressTable() {
		DbTable table = new DbTable("address");
		// Columns are declared by name with a Java type.
		table.put("id", Integer.class);
		table.put("name", String.class);
		table.put("address", String.class);
		return table;
	}

	private static DbValue row(int id, String name, String address) {
		DbValue value = new DbValue("address");
		value.put("id", id);
		value.put("name", name);
		value.put("address", address);
		return value;
	}

	@SuppressWarnings("unchecked")
	private static List<DbValue> query(DbCache cache, Integer id) {
		DbValue condition = new DbValue("address");
		// With no id the condition has no entries, so every row is returned, ordered by id.
		if (id != null) condition.put("id", id);
		condition.setOrderby("id");
		// get returns an untyped result, so it is cast to the row list.
		return (List<DbValue>) cache.get(condition);
	}

	@Test
	public void putGetUpdateRemove() {
		DbCache cache = new DbCache(context, "book", new DbTable[] { addressTable() }, 1);
		assertEquals(1, cache.put(row(1, "Alice", "0xa1")));
		assertEquals(1, cache.put(row(2, "Bob", "0xb2")));
		// a key already there is replaced, not doubled
		assertEquals(1, cache.put(row(2, "Bob", "0xb3")));

		List<DbValue> all = query(cache, null);
		assertEquals(2, all.size());
		// Ordered by id, Bob (id 2) is at index 1 and holds the address from the later put.
		assertEquals("0xb3", all.get(1).get("address"));

		DbValue rename = new DbValue("address");
		rename.put("name", "Alicia");
		DbValue where = new DbValue("address");
		where.put("id", 1);
		// Only the name column is in rename, so only that column of row 1 changes.
		assertEquals(1, cache.update(rename, where));
		assertEquals("Alicia", query(cache, 1).get(0).get("name"));

		// The same where condition now selects the row to delete.
		assertEquals(1, cache.remove(where));
		assertNull(query(cache, 1));
	}

	@Test
	public void aNewVersionRecreatesTheTablesEmpty() {
		// A separate database name keeps this test's data apart from the other test's "book"
		// database.
		new DbCache(context, "book2", new DbTable[] { addressTable() }, 1).put(row(1, "Alice", "0xa1"));
		DbCache upgraded = new DbCache(context, "book2", new DbTable[] { addressTable() }, 2);
		// Version 2 on the same name finds the row written under version 1 gone.
		assertNull(query(upgraded, null));
		assertEquals(1, upgraded.put(row(7, "Carol", "0xc7")));
		assertEquals(1, query(upgraded, null).size());
	}
}
