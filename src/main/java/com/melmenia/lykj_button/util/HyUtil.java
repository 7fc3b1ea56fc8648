package com.melmenia.lykj_button.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class HyUtil {

    /** The device's id, sent as the push token where the push service gave none. */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
