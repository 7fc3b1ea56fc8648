package ralnozo.apisdk.base.core;

import android.util.Log;

/**
 * Debug log helpers: e(msg) logs under the SDK's tag, e(tag, msg) under the given tag.
 */
public class Debug {
	public static final String TAG = "TAG_SDK";

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
