package com.melmenia.lykj_button.im.db;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.melmenia.lykj_button.common.MyApplication;

import java.util.Map;

/**
 * The app's side of the chat client: the logged-in state, the current user's name and its contacts.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;
    private DemoModel model;
    private UserProfileManager userProfileManager;
    /** The contacts by user name; null until getContactList loads them. */
    public Map<String, EaseUser> contactList;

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

    /** The name set at log-in, or the chat client's user after a start that was logged in already. */
    public String getCurrentUserName() {
        if (currentUserName == null) {
            currentUserName = EMClient.getInstance().getCurrentUser();
        }
        return currentUserName;
    }

    public DemoModel getModel() {
        if (model == null) {
            model = new DemoModel(MyApplication.getApp());
        }
        return model;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager(MyApplication.getApp());
        }
        return userProfileManager;
    }

    /** The contacts, loaded from the local database the first time. */
    public Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = new UserDao(MyApplication.getApp()).getContactList();
        }
        return contactList;
    }

    /** Tells that contacts are synced; no part of the app waits for it. */
    public void notifyContactsSyncListener(boolean success) {
    }

    /** Tells that groups are synced; no part of the app waits for it. */
    public void noitifyGroupSyncListeners(boolean success) {
    }

    /** Tells that the black list is synced; no part of the app waits for it. */
    public void notifyBlackListSyncListener(boolean success) {
    }
}
