/*
 * Resizes a view in place from the screen width, using the width for both dimensions so each
 * method keeps a fixed aspect ratio.
 */
package com.melmenia.lykj_button.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ImgUtil {
    /**
     *  设置布局占屏幕的宽度
     */
    public static void setLayoutWidthAndHeight(Context activity, View view){
        // The view must already have LayoutParams, since they are edited and set back. On a
        // 1080-pixel-wide screen this gives a 540 by 540 square.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height =(int)(width*0.5);
        params.width = (int)(width*0.5);
        view.setLayoutParams(params);
    }

    public static void setLayoutWidthAndHeight_t(Context activity,View view){
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Despite its name, this holds the screen width; a 1080-pixel screen gives a full-width
        // view 648 pixels tall.
        int height = dm.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height =(int)(height*0.6);
        params.width = height;
        view.setLayoutParams(params);
    }

    public static void setLayoutWidthAndHeight_y(Context activity,View view){
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Same as above with a factor of 0.4: a 1080-pixel screen gives a full-width view 432
        // pixels tall.
        int height = dm.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height =(int)(height*0.4);
        params.width = height;
        view.setLayoutParams(params);
    }
}
