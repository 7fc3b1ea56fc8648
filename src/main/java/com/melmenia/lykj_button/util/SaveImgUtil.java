package com.melmenia.lykj_button.util;

import android.content.Context;

import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;

import java.io.File;

/**
 * Saves a picture of the server on the device; the listener hears the path of the saved file.
 */
public class SaveImgUtil {
    private OnImgSaveListener listener;

    public interface OnImgSaveListener {
        void onImgSave(String path);
    }

    /** Downloads the picture at url (a path on the server is read from its host); name is the picture's name. */
    public static SaveImgUtil saveImg(Context context, String url, String name) {
        final SaveImgUtil util = new SaveImgUtil();
        if (!url.startsWith("http")) {
            url = "http://media-api.example" + url;
        }
        new ApiHttp(context).downFile(url, "img", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                if (util.listener != null) {
                    util.listener.onImgSave(((File) resultData).getAbsolutePath());
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
        return util;
    }

    public void setListener(OnImgSaveListener listener) {
        this.listener = listener;
    }
}
