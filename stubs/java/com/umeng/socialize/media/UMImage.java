/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the image of a share, a resource or an
 * address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private UMImage thumb;

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
