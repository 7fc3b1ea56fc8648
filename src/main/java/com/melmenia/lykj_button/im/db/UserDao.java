/*
 * Stores chat contacts as rows of one table, keyed by user name, in the current user's database
 * from DemoDBManager. saveContactList writes a whole batch at once, and getContactList reads every
 * row back into a map from user name to user.
 */
package com.melmenia.lykj_button.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts of the logged-in user, in its local database.
 */
public class UserDao {
    /**
     * DemoDBManager builds the table from these names, and onCreate runs only for a new database
     * file, so a rename reaches only databases created afterwards.
     */
    static final String TABLE_NAME = "users";
    static final String COLUMN_NAME_ID = "username";
    static final String COLUMN_NAME_NICK = "nick";
    static final String COLUMN_NAME_AVATAR = "avatar";

    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /** Saves the contacts; one saved before under the same user name is replaced. */
    public void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = DemoDBManager.getInstance().getDatabase(context);
        // One transaction for the batch: if any row throws before setTransactionSuccessful,
        // endTransaction rolls back every row of this call; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (EaseUser user : contactList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_ID, user.getUsername());
                values.put(COLUMN_NAME_NICK, user.getNick());
                values.put(COLUMN_NAME_AVATAR, user.getAvatar());
                // replace inserts, or deletes and reinserts the row whose username key already
                // exists, so a name listed twice keeps the values it had last.
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The saved contacts by user name. */
    public Map<String, EaseUser> getContactList() {
        // A HashMap keeps no row order; callers that show the map get its iteration order.
        Map<String, EaseUser> users = new HashMap<>();
        Cursor cursor = DemoDBManager.getInstance().getDatabase(context)
                .query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
            user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }
}
