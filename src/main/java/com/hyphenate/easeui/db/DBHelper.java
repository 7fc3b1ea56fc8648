/*
 * Opens a local SQLite database file holding one user table whose integer primary key
 * auto-increments, alongside nickname and image text columns; the table is created only when the
 * file is first made.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static String dbName = "Users.db";

    public static int version = 1;

    public static final String TABLE_NAME = "user";
    public static final String USER_ID = "userId";
    public static final String USER_NICK = "userNick";
    public static final String USER_IMG = "userImg";

    public DBHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is declared integer, yet DBManager binds and reads it as a string.
        String sql_me = "CREATE TABLE " + TABLE_NAME + "(" + USER_ID + " integer primary key autoincrement," + USER_NICK + " text," + USER_IMG + " text);";
        db.execSQL(sql_me);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
