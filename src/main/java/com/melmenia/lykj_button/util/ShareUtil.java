/*
 * Opens a share panel for a web link, offering the platforms in SHARE_PLATFORM and reporting
 * results to the given listener. The link's thumbnail is the app logo when no image path is given,
 * and otherwise that path on the server host.
 */
package com.melmenia.lykj_button.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melmenia.lykj_button.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    private static SHARE_MEDIA[] SHARE_PLATFORM = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ
    };

    public static void share(Context context, String imgUrl,String title, String content, String url, UMShareListener listener) {
        UMImage umImage;
        // An empty or null imgUrl falls back to the bundled logo for both the image and its thumb.
        if (TextUtils.isEmpty(imgUrl)){
            umImage = new UMImage(context, R.mipmap.icon_app_logo);
            umImage.setThumb(new UMImage(context, R.mipmap.icon_app_logo));
        } else {
            umImage = new UMImage(context, "http://film-api.example"+imgUrl);
            umImage.setThumb(new UMImage(context,"http://film-api.example"+imgUrl));
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription(content);//描述

        // context is cast to Activity, so any other Context type throws ClassCastException here.
        new ShareAction((Activity) context).setDisplayList(SHARE_PLATFORM)
                .withMedia(web)
                .setCallback(listener)
                .open();
    }

}
