package ralnozo.apisdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size of the app's cache folders (internal, and external when mounted), as text in megabytes.
 */
public class ACacheSize {

	public static String getTotalCacheSize(Context context) {
		long size = folderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += folderSize(context.getExternalCacheDir());
		}
		return String.format(Locale.US, "%.1fM", size / 1048576.0);
	}

	/** The bytes of a file, or of all the files under a folder; 0 when there is none. */
	public static long folderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}
}
