package com.melmenia.lykj_button.im.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings kept on the device: whether the contacts in the local database are in step with
 * the server's.
 */
public class DemoModel {
    private final SharedPreferences prefs;

    DemoModel(Context context) {
        prefs = context.getSharedPreferences("chat_model", Context.MODE_PRIVATE);
    }

    public void setContactSynced(boolean synced) {
        prefs.edit().putBoolean("contactSynced", synced).apply();
    }
}
