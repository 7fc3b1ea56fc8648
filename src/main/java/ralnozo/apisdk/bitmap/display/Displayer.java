package ralnozo.apisdk.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import ralnozo.apisdk.bitmap.core.BitmapDisplayConfig;

/**
 * Sets how a view shows the bitmap after loading succeeds or fails.
 */
public interface Displayer {
	/**
	 * 加载图片完成的显示方式
	 * @param imageView
	 * @param bitmap
	 * @param config
	 */
	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config); 
	/**
	 * 加载失败的显示方式
	 * @param imageView
	 * @param bitmap
	 */
	void loadFailDisplay(View imageView,Bitmap bitmap);
}
