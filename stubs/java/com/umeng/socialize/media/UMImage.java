/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the image of a share, a resource or an
 * address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    /** The system's share sheet takes the link's text only. */
    public void setThumb(UMImage thumb) {
    }
}
