package com.melmenia.lykj_button.im.db;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.melmenia.lykj_button.common.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the chat client: the logged-in state, the current user's name, its contacts and
 * the listeners told when a sync of contacts, groups or the black list has ended.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;
    private DemoModel model;
    /** The contacts by user name; null until getContactList loads them. */
    public Map<String, EaseUser> contactList;
    private final List<DataSyncListener> syncContactsListeners = new ArrayList<>();
    private final List<DataSyncListener> syncGroupsListeners = new ArrayList<>();
    private final List<DataSyncListener> syncBlackListListeners = new ArrayList<>();

    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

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

    /** The contacts, loaded from the local database the first time. */
    public Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = new UserDao(MyApplication.getApp()).getContactList();
        }
        return contactList;
    }

    public void addSyncContactListener(DataSyncListener listener) {
        syncContactsListeners.add(listener);
    }

    public void addSyncGroupListener(DataSyncListener listener) {
        syncGroupsListeners.add(listener);
    }

    public void addSyncBlackListListener(DataSyncListener listener) {
        syncBlackListListeners.add(listener);
    }

    public void notifyContactsSyncListener(boolean success) {
        for (DataSyncListener listener : syncContactsListeners) {
            listener.onSyncComplete(success);
        }
    }

    public void noitifyGroupSyncListeners(boolean success) {
        for (DataSyncListener listener : syncGroupsListeners) {
            listener.onSyncComplete(success);
        }
    }

    public void notifyBlackListSyncListener(boolean success) {
        for (DataSyncListener listener : syncBlackListListeners) {
            listener.onSyncComplete(success);
        }
    }
}
