package com.melmenia.lykj_button.im.db;

import com.hyphenate.chat.EMClient;

/**
 * The app's side of the chat client: the logged-in state and the current user's name.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }
}
