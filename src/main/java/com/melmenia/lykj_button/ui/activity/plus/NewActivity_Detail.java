/*
 * Shows an activity article in a WebView and lets the user share it. Intent extras supply the
 * article fields, an optional url, and the "launch" and "share" flags. If a url extra is given it
 * is loaded as is; otherwise a URL is built from the id and the cached token. Sharing strips the
 * token from whichever URL was loaded. Going back returns to the main screen when "launch" was
 * passed, and otherwise just closes this screen.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.util.ShareUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;

/**
 * 最新活动   活动详情
 * WebView
 */
public class NewActivity_Detail extends BaseActivity {

    private WebView webView;
    private String id, title, desc, img, url, url_share, index, share;

    @Override
    public int initLayoutId() {
        return R.layout.activity_new__detail;
    }

    @Override
    public void initView() {
        webView = (WebView) getView(R.id.webView);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        img = getIntent().getStringExtra("img");
        index = getIntent().getStringExtra("launch");
        share = getIntent().getStringExtra("share");

        // A non-empty share extra gives a plain header. Otherwise the header gets a share icon,
        // and tapping it runs onRightClick.
        if (!TextUtils.isEmpty(share)){
            setHeader("详情");
        }
        else{
            initHeaderBack(R.string.train_niu,R.mipmap.icon_share);
        }

    }

    @Override
    public void initData() {

        // The dialog is closed when the page finishes loading or fails.
        showDialog();

        WebSettings webSettings = webView.getSettings();
        //开启js调用支持
        webSettings.setJavaScriptEnabled(true);

        // The wide viewport and overview mode together scale the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        //设置布局算法支持单列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("----WebResourceResponse---url---->"+url);
                // URLs containing this scheme string are consumed by returning true, so the
                // WebView does not navigate to them. All other URLs follow the default handling.
                if (url.contains("nkopen://com.melmenia.lykj_button:8888/loading?")){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissDialog();
            }
        });

        // Only one of url and url_share is ever set: url on this branch, url_share on the other.
        // onRightClick chooses between them by checking which one is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))){      //加载传入的url
            url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
        }else{
            // The cached login token and the share and type query parameters are appended to the
            // article address.
            url_share = "http://app-server.example/index.php/api/article/" + id + "?id=" + id + "&token="
                    + ACache.get(context).getAsString("token") + "&share=1&type=webView";
            webView.loadUrl(url_share);
        }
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

    /* 分享 */
    @Override
    public void onRightClick() {
        super.onRightClick();

        if (!TextUtils.isEmpty(url_share)) {
            // Worked example: "...?id=7&token=abc&share=1&type=webView" first loses "&token=abc",
            // leaving "...?id=7&share=1&type=webView". Splitting at "&type" then keeps
            // "...?id=7&share=1".
            ShareUtil.share(context, img, title, desc, url_share.replaceFirst("&token=[^&]*", "").split("&type")[0],shareListener);
        } else {
            // Removes the first "token=value" along with its trailing "&". For example,
            // "page?token=abc&x=1" becomes "page?x=1".
            ShareUtil.share(context, img, title, desc, url.replaceFirst("token=[^&]*&?", ""),shareListener);
        }
    }

    /* index 不为空时回到主页 */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Only whether the launch extra is present matters, not its value. When present,
        // MainActivity is opened with the flag "demand" through startActClear.
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "demand");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key gets the same navigation rule as the header's back button.
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "demand");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    /**
     * The share listener only logs the outcome and does not change any screen state.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Debug.e("------onResult--->成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            Debug.e("------onError--->失败");
            if (t != null) {
                Log.d("----throw----", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Debug.e("------onCancel--->取消");
        }
    };

}
