package com.melmenia.lykj_button.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's calls into the push service.
 */
public class Jpush {

    /** The id the push service gave this device, which the server pushes to. */
    public static String getRegistrationId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    /** Turns pushes on again, as after a log-in. */
    public static void resumeJpush(Context context) {
        JPushInterface.resumePush(context);
    }

    /** Starts the push service on this device. */
    public static void initJPush(Context context) {
        JPushInterface.init(context);
    }

    /** Turns pushes off, as after a log-out. */
    public static void stopJPush(Context context) {
        JPushInterface.stopPush(context);
    }
}
