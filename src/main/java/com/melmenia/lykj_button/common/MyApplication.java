/*
 * Starts the chat client and the push service once per process and keeps the application so other
 * code can reach it statically; both getters return that same object, which is null until onCreate
 * runs.
 */
package com.melmenia.lykj_button.common;

import android.app.Application;

import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets the chat client and the push service going.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two inits, so code run inside them can already reach the application.
        instance = this;
        EMClient.getInstance().init(this);
        JPushInterface.init(this);
    }
}
