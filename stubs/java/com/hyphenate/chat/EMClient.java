/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): its service cannot be had and the served
 * SDK loads only Android native libraries. The client keeps the logged-in user on the device, so
 * that a later start is still logged in, as the SDK's automatic log-in does.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private Context context;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PathUtil.getInstance().initDirs(this.context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("chat-standin", Context.MODE_PRIVATE);
    }

    /** Logs the user in on this device; the callback runs on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(101, "username or password is empty");
            return;
        }
        prefs().edit().putString("currentUser", username).apply();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        prefs().edit().remove("currentUser").apply();
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return prefs().getString("currentUser", null) != null;
    }

    public String getCurrentUser() {
        return prefs().getString("currentUser", null);
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
