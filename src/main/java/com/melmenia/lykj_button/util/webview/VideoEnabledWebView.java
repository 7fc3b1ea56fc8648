package com.melmenia.lykj_button.util.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a page that can play its videos full screen through VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
