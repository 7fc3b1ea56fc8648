/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), whose share service cannot be had: open()
 * lists the platforms; the one picked hands the link and its image to the system's share sheet, and the listener
 * is told.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platforms[which]);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        if (listener != null) listener.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, web == null ? "" : web.text());
        if (web != null && web.thumb() != null) send.putExtra(Intent.EXTRA_STREAM, Uri.parse(web.thumb().address()));
        activity.startActivity(Intent.createChooser(send, platform.toString()));
        // Unlike the SDK, which reports onResult once the platform confirms the share, this stub
        // reports it as soon as the share sheet opens, and never calls onError or onCancel.
        if (listener != null) listener.onResult(platform);
    }
}
