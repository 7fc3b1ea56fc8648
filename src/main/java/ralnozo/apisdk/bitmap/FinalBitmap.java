package ralnozo.apisdk.bitmap;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's picture cache; the pictures are loaded through Glide, so its memory and disk caches are the ones cleared.
 */
public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Empties the memory cache now and the disk cache on a worker thread. */
	public void clearCache() {
		Glide.get(context).clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}
}
