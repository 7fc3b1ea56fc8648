/*
 * Keeps one SQLite helper for the chat user who is logged in, opening that user's own database
 * file on first use. closeDB drops the helper, so the next getDatabase call opens the file of
 * whoever is current then. The table that UserDao reads and writes is created here from UserDao's
 * names.
 */
package com.melmenia.lykj_button.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat user's local database, opened for the logged-in user.
 */
public class DemoDBManager {
    private static DemoDBManager instance;
    private DbOpenHelper dbHelper;

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    /** The database of the logged-in user, opened on first use. */
    synchronized SQLiteDatabase getDatabase(Context context) {
        // The helper is bound to the user name read at this moment; a later change of user takes
        // effect only after closeDB.
        if (dbHelper == null) {
            dbHelper = new DbOpenHelper(context.getApplicationContext(), DemoHelper.getInstance().getCurrentUserName());
        }
        return dbHelper.getWritableDatabase();
    }

    /** Closes the database of the last user, before another logs in. */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context, String username) {
            // The file name is the user name plus "_chat.db", e.g. u1 gives u1_chat.db; with no
            // user name it is plain chat.db.
            super(context, (username == null ? "" : username + "_") + "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_AVATAR + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
