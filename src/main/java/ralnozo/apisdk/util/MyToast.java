/*
 * Shows a message for Toast.LENGTH_SHORT through one static call, with no instance needed.
 */
package ralnozo.apisdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class MyToast {
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
