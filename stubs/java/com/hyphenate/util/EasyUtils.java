/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.util): small checks on the app's screens.
 */
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public class EasyUtils {
    /** Whether this screen is the only one in its task, so that closing it leaves the app. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
