/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the image of a share, a resource or an
 * address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String address;

    public UMImage(Context context, int resId) {
        address = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public UMImage(Context context, String url) {
        address = url;
    }

    /** The image alone goes to the system's share sheet, so its thumbnail is not kept. */
    public void setThumb(UMImage thumb) {
    }

    /** The image's address: its url, or the resource's. */
    public String address() {
        return address;
    }
}
