/*
 * Shows a training course in two ways at once. A video-capable WebView loads the course's H5 page,
 * and a JSON detail request fills native views and sets up the enrol button. Online courses
 * (is_online 1) hide the address, date and enrol parts and show the description. Offline ones (0)
 * do the opposite. The share icon sends the image, title and description from the response with
 * the page URL cut before its token. Enrolment depends on the cached "store" status. Back
 * navigation goes to the main screen when a "launch" extra is present. Otherwise it leaves
 * fullscreen video first, then web history, then the screen. Pause, resume and destroy are passed
 * on to the WebView.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.RealPromptDialog;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.ShareUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.util.webview.VideoEnabledWebChromeClient;
import com.melmenia.lykj_button.util.webview.VideoEnabledWebView;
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
 * 课程详情
 * */
public class ClassDetailAct extends BaseActivity implements ApiCallback {

    private TextView class_enroll;//报名课程
    private TextView class_title;//课程标题
    private TextView class_date;//课程日期
    private TextView class_address;//课程地址
    private TextView class_home;//主办方
    private TextView class_price;//费用
    private TextView class_count;//报名人数
    private TextView class_desc;//课程描述
    /**
     * Course id from the "id" extra, used by both the page URL and the JSON request.
     */
    private String id;
    private String index;//launch参数，不为空时返回到主页
    /**
     * Full page URL including the token. Sharing uses only the part before "&token=".
     */
    private String url;
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    private LinearLayout ll;
    /**
     * img, title and content are set only in onSuccess, so they stay null until a detail response
     * has been parsed.
     */
    private String img;
    private String title;
    private String content;

    @Override
    public int initLayoutId() {
        return R.layout.act_class_detail;
    }

    @Override
    public void initView() {
        // The right header icon is share, handled by onRightClick.
        initHeaderBack(R.string.train_niu, R.mipmap.icon_share);
        class_enroll = (TextView) getViewAndClick(R.id.class_enroll);
        class_title = (TextView) getView(R.id.class_title);
        class_date = (TextView) getView(R.id.class_date);
        class_address = (TextView) getView(R.id.class_address);
        class_home = (TextView) getView(R.id.class_home);
        class_desc = (TextView) getView(R.id.class_desc);
        class_price = (TextView) getView(R.id.class_price);
        class_count = (TextView) getView(R.id.class_count);
        webView = (VideoEnabledWebView) getView(R.id.web_view);
        ll = (LinearLayout) getView(R.id.ll);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        index = getIntent().getStringExtra("launch");
        showDialog();
        // Uri.encode escapes the id and token so they cannot break the query string, and
        // type=webView asks for the H5 form of the detail.
        url = "http://backend.example/index.php/api/content/education-detail?id=" + Uri.encode(id)+"&token="+Uri.encode(ACache.get(context).getAsString("token"))+"&type=webView";
        loadWebView(url);
        // Only the part before the token is logged.
        Debug.e("-------url--->" + url.split("&token=")[0]);
        // The page load and the JSON request run side by side. The shared loading dialog is
        // dismissed by onPageFinished, onSuccess or onError, whichever comes first.
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id",id);
        apiHttp.getToString("http://backend.example/index.php/api/education/detail","0",this);
    }

    @Override
    public void onSuccess(Object resultData) {
        try {
            JSONObject object = new JSONObject(resultData.toString());
            JSONObject object1 = object.optJSONObject("data");
            // An is_online value other than 1 or 0 leaves the visibilities as the layout defines
            // them.
            if(object1.optInt("is_online") == 1){
                class_address.setVisibility(View.GONE);
                class_date.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                class_enroll.setVisibility(View.GONE);
                class_desc.setVisibility(View.VISIBLE);//是线上活动才显示简介
                class_desc.setText("简介："+object1.optString("desc"));//是线上活动才显示简介
                //调整webView的布局margin
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                // The RelativeLayout params are built from the current width and height, then set
                // with zero margins, so the WebView fills the space of the hidden sections.
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(params);
                lp2.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(lp2);
            }else if(object1.optInt("is_online") == 0){
                class_address.setVisibility(View.VISIBLE);//不是线上活动
                class_date.setVisibility(View.VISIBLE);//不是线上活动
                ll.setVisibility(View.VISIBLE);//不是线上活动
                class_enroll.setVisibility(View.VISIBLE);//不是线上活动
                class_desc.setVisibility(View.GONE);//不是线上活动
            }
            class_title.setText(object1.optString("title"));
            // optString gives "" for a missing field, and the split then yields an empty date.
            // Otherwise the part before the first space is kept.
            String start = object1.optString("start_at").split(" ")[0];
            String end = object1.optString("end_at").split(" ")[0];
            class_date.setText(start+"至"+end);
            class_address.setText(object1.optString("full_address"));
            class_home.setText("主办方："+object1.optString("sponsor"));
            class_price.setText("￥"+object1.optString("fee"));
            // optInt falls back to 0, so a missing count shows "0人报名".
            class_count.setText(object1.optInt("apply_num")+"人报名");
            JSONArray jsonArray = object1.optJSONArray("apply");
            //apply不为空或者已结束时   就不能点了
            if(jsonArray.length() == 0 && !object1.optBoolean("is_over")){
                class_enroll.setEnabled(true);
                class_enroll.setBackground(context.getResources().getDrawable(R.drawable.icon_red_bg));//按钮设置成红底
            }else{
                class_enroll.setEnabled(false);
                class_enroll.setBackgroundColor(Color.GRAY);//按钮灰色
            }
            // These values are kept for the share call in onRightClick.
            img = object1.optString("img");
            title = object1.optString("title");
            content = object1.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is dismissed even when parsing throws, because this line is outside the try.
        dismissDialog();
    }

    @Override
    public void onError(String errors) {
        dismissDialog();
    }

    /**
     * 加载H5
     * */
    private void loadWebView(String url) {
        WebSettings settings = webView.getSettings();
        // JavaScript is on and the page is laid out in a single column at overview width, so the
        // H5 content fits the screen without horizontal scrolling.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.e("----WebResourceResponse---url---->" + url);
                // Every navigation is claimed by returning true, so the WebView never follows a
                // link itself. A URL without the app's scheme marker goes to an external
                // ACTION_VIEW handler, and a URL with the marker is dropped.
                if (!url.contains("nkopen://com.melmenia.lykj_button:8888/loading?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed once the page finishes loading.
                dismissDialog();
            }
        });
        View nonVideoLayout = getView(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) getView(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The chrome client gets both the normal and video containers, the loading view and the
        // WebView, for its fullscreen video handling.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen gives landscape, a hidden status bar and a hidden header.
                // Leaving it restores portrait, the status bar and the header.
                setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                HyUtil.statusBarHide(ClassDetailAct.this, fullscreen);
                if (fullscreen) {
                    hideHeader();
                } else {
                    showHeader();
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    private void fullScreen() {
        // Requests the opposite orientation: portrait becomes landscape, and anything else becomes
        // portrait.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) { // 设置横屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {// 设置竖屏播放
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.class_enroll://课程报名
                String store = ACache.get(context).getAsString("store");
                // A null or empty "store" value makes the click do nothing. Only "0", "1" and "2"
                // are handled.
                if (!TextUtils.isEmpty(store)) {
                    switch (store) {
                        //店铺为0的时候表示还没有申请开店
                        case "0":
                            final RealPromptDialog dialog = new RealPromptDialog(context, "亲！您还没有实名认证哦！");
                            // The dialog's yes button opens OpenShopAct and then dismisses the
                            // dialog.
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startAct(OpenShopAct.class);
                                    dialog.dialogDismiss();

                                }
                            });
                            break;
                        //店铺为1的时候表示已经开店正在审核
                        case "1":
                            MyToast.show(context, "开店认证正在审核，请耐心等待！");
                            break;
                        //店铺为2的时候表示已经开店审核通过
                        case "2":
                            Intent intent = new Intent(this, CourseEnrollActivity.class);
                            intent.putExtra("id", id);
                            // Request code 100 pairs with the check in onActivityResult, which
                            // closes this screen when enrolment returns 101.
                            startActivityForResult(intent, 100);
                            break;
                    }
                }
                break;

        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // A URL ending in "id=5&token=T&type=webView" is shared ending in "id=5", without the
        // token or the type.
        String[] split = url.split("&token=");
        ShareUtil.share(context,img,title,content,split[0],shareListener);
    }

    /**
     * The share listener only logs results. A failure or cancel changes nothing on screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Debug.e("------onResult--->成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Debug.e("------onError--->失败");
            // The share SDK may report an error without a Throwable, so the message is logged only
            // when one exists.
            if(t!=null){
                Log.d("----throw----","throw:"+t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Debug.e("------onCancel--->取消");

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed to UMShareAPI so the share SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == 101){
            finish();
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        goBack();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so goBack alone decides whether the screen closes.
        goBack();
    }

    /**
     * 处理返回逻辑
     * */
    private void goBack() {
        // A non-null "launch" extra returns to the demand tab of the main screen, skipping web
        // history.
        if(index != null){
            Intent intent = new Intent();
            intent.putExtra("flag", "demand");
            startActClear(intent, MainActivity.class);
        }else{
            // A true return means the chrome client handled back itself. Only otherwise are web
            // history and then finish tried.
            if (!webChromeClient.onBackPressed()) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the activity, so page media and timers follow the
        // screen's visibility.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On teardown the WebView loads a blank page, stops loading, drops both clients and is
        // destroyed, then the field is cleared so it is not touched again.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }
}
