/*
 * Loads the page named by the "url" extra into a WebView with JavaScript on and the page scaled to
 * the screen's width. The WebView is found in initView, loaded in initData and destroyed with the
 * activity.
 */
package com.melmenia.lykj_button.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * Shows the page of the extra "url" (a banner ad's link), videos included.
 */
public class VideoWebViewAct extends BaseActivity {
    private WebView webView;

    @Override
    public int initLayoutId() {
        return R.layout.act_video_web_view;
    }

    @Override
    public void initView() {
        setHeader("");
        webView = getView(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The wide viewport honours the page's viewport tag, and overview mode zooms out so the
        // page's full width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links followed inside the page load in this view rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
