package com.melmenia.lykj_button.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from the server into image views through Glide.
 */
public class GlideManager {

    /** Loads the picture at url into the view; dontAnimate keeps round views such as CircleImageView drawing. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /** Loads the picture at url into the view, showing the given picture while it loads or when it fails. */
    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }
}
