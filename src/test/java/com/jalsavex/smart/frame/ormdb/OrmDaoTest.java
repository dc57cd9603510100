/*
 * Checks OrmDao with a small Contact table under Robolectric. A DAO subclass bound to a database
 * file name stores rows and reads them back by id and by column. It keeps rows apart per database
 * name, and it can read and update a table created earlier without the memo column. Each test
 * releases the named database through OrmHandler afterwards.
 */
package com.jalsavex.smart.frame.ormdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrmDaoTest {

    private static final String DB = "l2b_orm_test.db";

    /**
     * The table name matches the one built by hand in the upgrade test; address is the id, so
     * queryForId looks rows up by it.
     */
    @DatabaseTable(tableName = "contact")
    public static class Contact {
        @DatabaseField(id = true)
        public String address;
        @DatabaseField
        public String name;
        @DatabaseField
        public String memo;
    }

    /**
     * Binds Contact rows to the DB file name.
     */
    public static class ContactDao extends OrmDao<Contact, String> {
        public ContactDao(Context context) {
            super(context, DB);
        }
    }

    @After
    public void tearDown() {
        OrmHandler.releaseResource(DB);
    }

    @Test
    public void theHelperCreatesTheTableAndARowCanBeReadBack() {
        ContactDao dao = new ContactDao(RuntimeEnvironment.getApplication());
        Contact contact = new Contact();
        contact.address = "0x52908400098527886E0F7030069857D2E4169EE7";
        contact.name = "Alice";

        // memo is left unset and comes back null.
        assertTrue(dao.insert(contact));
        Contact read = dao.queryForId(contact.address);
        assertEquals("Alice", read.name);
        assertNull(read.memo);
        // query takes a column name and a value and returns the matching rows.
        assertEquals(1, dao.query("name", "Alice").size());
    }

    @Test
    public void anotherNamedDatabaseHoldsItsOwnRows() {
        Context context = RuntimeEnvironment.getApplication();
        Contact contact = new Contact();
        contact.address = "0x52908400098527886E0F7030069857D2E4169EE7";
        assertTrue(new ContactDao(context).insert(contact));

        // The empty braces make an anonymous subclass, so Contact and String are fixed as the type
        // arguments of its generic superclass, as ContactDao does by name.
        OrmDao<Contact, String> other = new OrmDao<Contact, String>(context, "l2b_orm_other.db") {
        };
        // The same id stored in DB is absent here.
        assertNull(other.queryForId(contact.address));
        // tearDown only releases DB, so this file is released here.
        OrmHandler.releaseResource("l2b_orm_other.db");
    }

    @Test
    public void aTableFromAnOlderVersionGetsTheNewColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the table directly through Android without a memo column, before any ContactDao
        // opens the file.
        SQLiteDatabase old = context.openOrCreateDatabase(DB, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE contact (address VARCHAR PRIMARY KEY, name VARCHAR)");
        old.execSQL("INSERT INTO contact (address, name) VALUES ('1BoatSLRHtKNngkdXEeobR76b53LETtpyT', 'Bob')");
        old.close();

        ContactDao dao = new ContactDao(context);
        Contact read = dao.queryForId("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        assertEquals("Bob", read.name);
        read.memo = "cold wallet";
        // update reports one row changed and the new memo reads back, so the memo column now
        // exists.
        assertEquals(1, dao.update(read));
        assertEquals("cold wallet", dao.queryForId(read.address).memo);
    }
}
