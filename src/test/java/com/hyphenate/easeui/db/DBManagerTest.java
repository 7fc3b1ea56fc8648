/*
 * Robolectric test of DBManager's user table: before each test the static singleton is cleared by
 * reflection so getInstance builds anew, then adding an id that already exists must replace that
 * row's nick and image rather than add a row, and the full listing must keep first-insert order.
 */
package com.hyphenate.easeui.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    @Before
    public void freshInstance() throws Exception {
        // The singleton outlives Robolectric's application between tests.
        Field instance = DBManager.class.getDeclaredField("dbmanager");
        // getDeclaredField finds the field whatever its access; setAccessible lets set write it,
        // with a null target because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void addingAUserAgainUpdatesItAndAllAreListed() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.add_DataBySql(new IMUser("7", "alice", "/upload/a.png"), DBHelper.TABLE_NAME, "7");
        db.add_DataBySql(new IMUser("8", "bob", "/upload/b.png"), DBHelper.TABLE_NAME, "8");
        db.add_DataBySql(new IMUser("7", "alice2", "/upload/a2.png"), DBHelper.TABLE_NAME, "7");

        ArrayList<IMUser> all = db.look_AllBySql(DBHelper.TABLE_NAME);
        assertEquals(2, all.size());
        IMUser first = all.get(0);
        assertEquals("7", first.getUserId());
        assertEquals("alice2", first.getUserNick());
        assertEquals("/upload/a2.png", first.getUserImg());
        assertEquals("bob", all.get(1).getUserNick());
    }
}
