/*
 * Shows a service or case detail page from the server in a WebView and adds actions around it:
 * share, collect, chat with the publisher and place an order. initView picks the page URL from the
 * "name" extra and starts loading it. initData sets up the WebView, then calls requestData, which
 * fetches the same item's details as JSON and fills the title, image, content, price and publisher
 * id fields that sharing, chat and ordering read later. Fullscreen video from the page is moved
 * into a separate container by showView and hideView, which also flip the requested orientation.
 * The token added to the page URL is cut off before the URL is logged or shared.
 */
package com.melmenia.lykj_button.ui.activity.service;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.RealPromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.ShareUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * The overridden hooks come from BaseActivity. initData configures the webView that initView
 * assigns, so initView must have run first.
 */
public class ShopWebAct extends BaseActivity {

    private WebView webView;
    private String url;
    /**
     * Item id from the launching intent, 0 if absent; it is reused for the page URL, the detail
     * request, the collect toggle and the order screen.
     */
    private int id;
    private TextView collect;
    /**
     * Set only by the service branch of requestData, true when the publisher's id equals the
     * cached userId; in "case" mode it stays false.
     */
    private Boolean is_ower = false;
    /**
     * title, img, content and price stay null until requestData succeeds; index holds the "launch"
     * extra, and a non-null value makes back navigation reopen MainActivity.
     */
    private String title, img, content, index, price;
    private String name;
    private FrameLayout mVideoContainer;
    /**
     * Publisher's user id, 0 until a detail response arrives; chat compares it with the current
     * user and passes it to addFriend and ChatActivity.
     */
    private int mUserId;
    /**
     * Only logs the share outcome; onActivityResult must forward results to UMShareAPI for these
     * callbacks to fire.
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
    private LinearLayout ll;
    /**
     * Created on the thread that builds the activity; chat uses it to delay the addFriend request
     * by five seconds.
     */
    private Handler handler = new Handler();

    @Override
    public int initLayoutId() {
        return R.layout.act_shop_web;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.train_niu, R.mipmap.icon_share);
        webView = getView(R.id.web_view);
        mVideoContainer = (FrameLayout) getView(R.id.videoContainer);
        collect = getViewAndClick(R.id.collect);
        ll = getView(R.id.ll);
        getViewAndClick(R.id.chat);
        getViewAndClick(R.id.tv);
        id = getIntent().getIntExtra("id", 0);
        index = getIntent().getStringExtra("launch");
        name = getIntent().getStringExtra("name");
        // "case" drops the WebView margins, hides the bottom action bar ll and loads the
        // example-detail page; any other name loads the service-detail page.
        if (name.equals("case")) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    webView.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(lp);
            ll.setVisibility(View.GONE);
            url = "http://film-api.example/index.php/api/content/example-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&type=webView";
        } else {
            url = "http://film-api.example/index.php/api/content/service-detail?id=" + id + "&token=" + ACache.get(context).getAsString("token") + "&type=webView";
        }
        // 日志中不输出token
        Debug.e("-------url--->" + url.split("&token")[0]);
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        // The progress dialog shown here is dismissed in onPageFinished.
        showDialog();
        WebSettings settings = webView.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        settings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js弹出窗口
        // Every load goes to the network rather than the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许https图片和http图片混合在一起
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showView(view, callback);
                super.onShowCustomView(view, callback);
            }

            //视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                hideView();
                super.onHideCustomView();
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("----WebResourceResponse---url---->" + url);
                // Links containing this app-scheme prefix are swallowed: returning true means
                // neither the WebView nor another app opens them.
                if (url.contains("nkopen://com.melmenia.lykj_button:8888/loading?")) {
                    return true;
                }
                // Only .swf links stay in the WebView, since the default WebViewClient returns
                // false and lets the WebView load them; every other link, http pages included, is
                // handed to an outside app.
                if (url.endsWith(".swf")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    //调用系统浏览器或者其他应用
                    Intent intent = new Intent();
                    //指定action
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        // If no installed app handles the link, only its scheme is logged and the
                        // tap does nothing.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Debug.e("----no activity for url---->" + content_url.getScheme());
                    }
                    return true;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }
        });
        // The detail request runs alongside the page load, so share, chat or order before it
        // returns see null fields and a publisher id of 0.
        requestData();
    }

    /**
     * Kept by showView so hideView can tell the WebView its fullscreen view was closed.
     */
    WebChromeClient.CustomViewCallback mCallBack;

    //隐藏视频全屏
    private void hideView() {
        //切换屏幕方向
        fullScreen();
        // fullScreen toggles the orientation, so calling it again here undoes the rotation that
        // showView made.
        showHeader();
        //显示状态栏
        HyUtil.statusBarHide(this, false);
        if (mCallBack != null) {
            mCallBack.onCustomViewHidden();
        }
        //显示webView
        webView.setVisibility(View.VISIBLE);
        //停止播放视频并释放资源
        mVideoContainer.removeAllViews();
        mVideoContainer.setVisibility(View.GONE);
    }

    //显示视频全屏
    private void showView(View view, WebChromeClient.CustomViewCallback callback) {
        //切换屏幕方向
        fullScreen();
        hideHeader();
        //隐藏状态栏
        HyUtil.statusBarHide(this, true);
        //隐藏掉原来显示的View
        webView.setVisibility(View.GONE);
        //显示自定义View
        mVideoContainer.setVisibility(View.VISIBLE);
        // The view supplied by the page is shown in place of the WebView; hideView clears the
        // container again.
        mVideoContainer.addView(view);
        mCallBack = callback;
    }

    //竖屏时切换为横屏，否则切换为竖屏
    private void fullScreen() {
        // Decided from the current configuration: portrait switches to landscape (entering
        // fullscreen), landscape switches back to portrait (leaving it).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void requestData() {
        // The two branches call different detail endpoints with a different second argument and
        // read different JSON shapes: "data" for a case, "data.record" for a service.
        if (name.equals("case")) {
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("id", "" + id);
            apiHttp.getToString("http://film-api.example/index.php/api/example/detail", "1", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    Debug.e("---case------" + resultData.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(resultData.toString());
                        JSONObject data = jsonObject.optJSONObject("data");
                        img = data.optString("img");
                        title = data.optString("title");
                        content = data.optString("content");
                        // Caps the share description, e.g. 45 characters become the first 30.
                        if (content.length() > 30) {
                            content = content.substring(0, 30);
                        }
                        price = data.optString("price");
                        // optInt gives 0 when user_id is missing, which leaves chat comparing
                        // against 0.
                        mUserId = data.optInt("user_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errors) {
                }
            });
        } else {
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("id", "" + id);
            Debug.e("-----------" + id);
            apiHttp.getToString("http://film-api.example/index.php/api/service/detail", "0", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    Debug.e("-----------" + resultData.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(resultData.toString());
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject record = data.optJSONObject("record");
                        JSONArray col = record.optJSONArray("collect");
                        // mUserId is only set by this response in service mode, so on the first
                        // reply it is 0 and user_id is parsed from its string form.
                        if (mUserId == 0) {
                            mUserId = Integer.parseInt(record.optString("user_id"));
                            Debug.e("-------mUserId--->" + mUserId);
                        }


                        // A non-empty collect list means the current user already collected this
                        // service, shown through the selected state of the collect view.
                        if (col.length() == 0) {
                            collect.setSelected(false);
                        } else {
                            collect.setSelected(true);
                        }
                        img = record.optString("img");
                        title = record.optString("title");
                        content = record.optString("content");
                        if (content.length() > 30) {
                            content = content.substring(0, 30);
                        }
                        price = record.optString("price");
                        JSONObject user = record.optJSONObject("user");
                        // This local id shadows the item id field; it holds the publisher's id,
                        // compared with the cached userId.
                        String id = user.optString("id");
                        if (id.equals(ACache.get(context).getAsString("userId"))) {
                            is_ower = true;
                        } else {
                            is_ower = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errors) {
                }
            });
        }
    }

    /**
     * Used as the collect toggle: the server flips the state and its url.result value decides the
     * new selected state.
     */
    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + id);
        apiHttp.postToString("http://film-api.example/index.php/api/service/collect", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    JSONObject url = object.optJSONObject("url");
                    // optBoolean returns false when result is absent, so such a response shows the
                    // item as not collected.
                    Boolean result = url.optBoolean("result");
                    if (result) {
                        collect.setSelected(true);
                    } else {
                        collect.setSelected(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.collect:
                updateUI();
                break;
            //跳转到聊天界面
            case R.id.chat:
                chat();
                break;
            //跳转到下单界面
            case R.id.tv:
                // Cached store status: "0" asks for real-name verification, "1" reports a pending
                // review, "2" allows ordering; an empty or other value does nothing.
                String store = ACache.get(context).getAsString("store");
                if (!TextUtils.isEmpty(store)) {
                    switch (store) {
                        case "0":
                            final RealPromptDialog dialog = new RealPromptDialog(context, "亲！您还没有实名认证哦！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming the prompt opens the shop verification screen,
                                    // then closes the dialog.
                                    startAct(OpenShopAct.class);
                                    dialog.dialogDismiss();
                                }
                            });
                            break;
                        case "1":
                            MyToast.show(context, "开店认证正在审核，请耐心等待！");
                            break;
                        case "2":
                            // Blocks ordering one's own service; in "case" mode is_ower is never
                            // set, so ordering is always allowed there.
                            if (is_ower) {
                                MyToast.show(context, "这是你自己发布的服务");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                startAct(intent, ShopOrderAct.class);
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Everything from "&token=" on is dropped from the shared link, e.g.
        // "...service-detail?id=7&token=abc&type=webView" becomes "...service-detail?id=7".
        String[] split = url.split("&token=");
        ShareUtil.share(context, img, title, content, split[0], shareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so it can finish the share and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void chat() {
        // The publisher id is compared with the cached userId parsed as an int; equal ids show the
        // "can't chat with yourself" prompt.
        if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
            // The friend request is queued five seconds later whatever happens next, even if the
            // permission is refused or the chat login failed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFriend(mUserId, ACache.get(context).getAsString("userId"));
                }
            }, 5000);
            // Request code 99 ties this to onRequestPermissionsResult; if the audio permission is
            // already granted the chat opens at once, otherwise that callback continues.
            if (RequestPermission.audioPermission(context, 99)) {
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                } else {
                    startToChat();
                }
            }
        } else {
            final PromptDialog dialog = new PromptDialog(context, "亲！您不能和自己聊天哦！");
            dialog.setTvYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialogDismiss();
                }
            });
        }
    }

    private void addFriend(int mUserId, String myUserId) {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        // The path carries the current user first, then the publisher, with the token as a query
        // parameter.
        apiHttp.GetByString("http://film-api.example/index.php/api/im/add-friend/" + myUserId + "/" + mUserId + "?token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------addFriend------" + resultData);
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-------errors------" + errors);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 99 is handled; an empty grantResults, as on an interrupted request, counts as
        // denied.
        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //进入到聊天界面
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                } else {
                    startToChat();
                }
            } else {
                Debug.e("---------权限被拒绝");
            }
        }
    }

    /**
     * 跳转到聊天界面
     */
    private void startToChat() {
        Intent intent = new Intent();
        // The publisher id goes as a string together with the item's image, title and price for
        // the chat screen.
        intent.putExtra("userId", "" + mUserId);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        startAct(intent, ChatActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: drop the video view, blank the page, stop loading, detach both clients,
        // then destroy the WebView and clear the reference.
        mVideoContainer.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // pauseTimers in onPause applies to every WebView in the process, so timers are resumed
        // before destroying.
        webView.resumeTimers();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
        // Returns to portrait unless landscape was requested, e.g. by showView for fullscreen
        // video.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Because pauseTimers is process-wide, onResume and onDestroy both resume the timers.
        webView.pauseTimers();//应用程序在后台的时候，使用pauseTimers()可以暂停js调用。
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // When opened with the "launch" extra, the header back button reopens MainActivity with
        // flag "service" through startActClear; otherwise it just finishes.
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "service");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The same routing as onLeftClick runs after the default back handling.
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "service");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }
}
