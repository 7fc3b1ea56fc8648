package com.melmenia.lykj_button.im.db;

/**
 * The chat user's local database, opened for the logged-in user.
 */
public class DemoDBManager {
    private static DemoDBManager instance;

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    /** Closes the database of the last user, before another logs in. */
    public void closeDB() {
    }
}
