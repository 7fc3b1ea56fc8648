/*
 * Shows one demand in a WebView page loaded with the cached token and the demand id. It also
 * fetches the same demand as JSON to fill the fields used by the bottom buttons, sharing and chat.
 * Links tapped in the page that contain "/upload/" become file downloads through DownloadService,
 * behind a storage-permission request under code 101, and the finished file can be opened in an
 * outside viewer. The accept button depends on the "store" value that setCer caches from a second
 * request, plus is_owner, isBook and startTime from the demand response. Chat checks audio
 * permission under code 99, and both permission codes finish in onRequestPermissionsResult.
 */
package com.melmenia.lykj_button.ui.fgt.fgt_demand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.MineDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.RealPromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Online_Order;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;
import com.melmenia.lykj_button.util.DownloadService;
import com.melmenia.lykj_button.util.FileUtil;
import com.melmenia.lykj_button.util.ShareUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.dialog.CommonDialog;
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
import ralnozo.apisdk.util.MyUtil;

public class DemandDetailAct extends BaseActivity {

    /**
     * Holds the "launch" extra; only null versus non-null matters, and it decides whether leaving
     * goes to MainActivity.
     */
    private String index;
    /**
     * Demand id from the intent, 0 when the extra is absent; used in the page URL, every API
     * request and the shared link.
     */
    private int id;
    private WebView webView;
    private TextView collect, tx_status;
    private String price, title;
    private String url;
    private int mUserId;
    /**
     * True once the demand response shows a non-empty "book" array; it stops the user accepting
     * the same demand twice.
     */
    private boolean isBook = false;
    /**
     * is_owner keeps the server string as is; only the exact value "true" counts as the current
     * user's own demand.
     */
    private String img, userName, is_owner;
    /**
     * Start date rewritten into a hyphenated form plus a midnight time, parsed by MyUtil when the
     * accept button is tapped.
     */
    private String startTime;
    private ACache aCache;
    /**
     * Upload URL saved before a storage permission request, so onRequestPermissionsResult can
     * resume the download under code 101.
     */
    private String downLoadUrl = "";

    /**
     * Passed to ShareUtil in onRightClick; its callbacks only log the share outcome.
     */
    private UMShareListener shareListener = new UMShareListener() {//分享监听
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Debug.e("------onResult--->成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Debug.e("------onError--->失败");
            if (throwable != null) {
                Log.d("----throw----", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Debug.e("------onCancel--->取消");
        }
    };
    /**
     * Null until a demand response matches one of the status rules; the button styling switch is
     * skipped while it stays empty.
     */
    private String status;
    /**
     * Main-thread handler that chat uses to delay the add-friend request.
     */
    private Handler handler = new Handler();
    /**
     * Set by downLoad and read by openFile to pick the MIME type, so the viewer type follows the
     * last download offered.
     */
    private String fileUrl;
    /**
     * Demand content cut to at most 30 characters and used as the share description.
     */
    private String content;

    @Override
    public int initLayoutId() {
        return R.layout.act_demand_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.train_niu, R.mipmap.icon_share);
        webView = (WebView) getView(R.id.web_view);
        collect = (TextView) getViewAndClick(R.id.collect);
        tx_status = (TextView) getViewAndClick(R.id.accept_order);
        getViewAndClick(R.id.chat);
        index = getIntent().getStringExtra("launch");
        id = getIntent().getIntExtra("id", 0);
        // Page URL with the cached token and id as query parameters; the part before '?' is reused
        // for the log line and the share link.
        url = "http://backend.example/index.php/api/content/demand-detail" + "?token=" + ACache.get(context).getAsString("token") + "&id=" + id + "&type=webView";
        aCache = ACache.get(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        // Registers the download-finished callback with DownloadService; a null Uri means the
        // download failed, otherwise a dialog offers to open the file.
        DownloadService.setUpDownloadFinish(new DownloadService.UpDownloadFinish() {

            @Override
            public void Finish(final Uri uri) {
                if (uri == null) {
                    MyToast.show(DemandDetailAct.this, "下载失败");
                } else {
                    final CommonDialog dialog = new CommonDialog(context, "文件下载完成，是否查看？");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFile(uri);
                            dialog.dialogDismiss();
                        }
                    });

                }
            }
        });
        // The loading dialog stays up until onPageFinished dismisses it.
        showDialog();
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport, single-column layout and overview mode together fit the server page to
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //给webview添加chromeClient(辅助webview处理Javascript的对话框,网站图标,网站的title,加载的进度等)
        webView.setWebChromeClient(new WebChromeClient());
        //给webview添加Client(辅助webview处理各种通知&请求事件)
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Debug.e("----WebResourceResponse---url---->" + url);
                boolean b = true;
                if (!url.contains("nkopen://com.melmenia.lykj_button:8888/loading?")) {
                    if (url.contains("/upload/")) {
                        downLoadUrl = url;
                        // Runtime permissions apply from API 23, so older versions go straight to
                        // the download dialog.
                        if (Build.VERSION.SDK_INT > 22) {
                            askPermission(url);
                        } else {
                            downLoad(url);
                        }
                    } else {
                        b = super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();//隐藏提示框
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
        // log without the query so the token stays out of the log
        Debug.e("-------url--->" + url.substring(0, url.indexOf('?')));
        // The JSON request runs alongside the page load; the fields it fills keep their defaults
        // until its response arrives.
        requestData();
    }

    /**
     * When storagePermission returns false, no download starts here; it resumes in
     * onRequestPermissionsResult under request code 101, using downLoadUrl.
     */
    private void askPermission(String url) {
        if (RequestPermission.storagePermission(context, 101)) {
            downLoad(url);
        }
    }

    /**
     * Asks for confirmation, then starts DownloadService with the URL and a file name made of the
     * URL's last 17 characters, so the URL must be at least 17 characters long.
     */
    private void downLoad(final String url) {
        fileUrl = url;
        final PromptDialog dialog = new PromptDialog(context, "确认下载吗？");
        dialog.setTvYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dialogDismiss();
                MyToast.show(context, "正在下载，请稍后！！");
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("url", url);
                intent.putExtra("name",url.substring(url.length()-17,url.length()));
                context.startService(intent);
            }
        });
    }

    /**
     * Opens the downloaded file in whichever app handles its type; the MIME type comes from
     * fileUrl, not from the Uri.
     */
    public void openFile(Uri uri) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记
        intent.setAction(Intent.ACTION_VIEW);//动作，查看
        String type = FileUtil.getMIMEType(fileUrl);
        intent.setDataAndType(uri, type);//设置类型
        startActivity(intent);//跳转
    }


    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);

        apiHttp.put("id", "" + id);
        apiHttp.getToString("http://backend.example/index.php/api/demand/detail", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Debug.e("---------" + resultData.toString());

                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString());
                    JSONObject demand = jsonObject.optJSONObject("data");

                    // An empty collect array means the current user has not collected this demand,
                    // so the collect button is shown unselected.
                    JSONArray collect = demand.optJSONArray("collect");

                    if (collect.length() == 0) {
                        DemandDetailAct.this.collect.setSelected(false);
                    } else {
                        DemandDetailAct.this.collect.setSelected(true);
                    }
                    price = demand.optString("total_price");
                    title = demand.optString("title");
                    content = demand.optString("content");
                    // Content of 30 characters or fewer is kept whole; longer content keeps its
                    // first 30 characters for the share text.
                    if (content.length() > 30) {
                        content = content.substring(0, 30);
                    }
                    JSONObject user = demand.optJSONObject("user");
                    img = user.optString("img");
                    // Replaces the year and month characters with hyphens, drops the day character
                    // and appends a midnight time, giving the form that MyUtil.getStringToDate
                    // parses when the user accepts.
                    startTime = demand.optString("start").replace("年", "-").replace("月", "-").replace("日", "") + " " + "00:00:00";
                    is_owner = demand.optString("is_owner");
                    // getJSONArray throws when "book" is missing; the catch below then leaves
                    // every later field unset, including mUserId and status.
                    JSONArray book = demand.getJSONArray("book");
                    JSONObject user1 = demand.optJSONObject("user");
                    userName = user1.optString("name");
                    mUserId = Integer.parseInt(demand.optJSONObject("user").optString("id"));
                    // "Taking orders" needs an empty book list and is_prepare "1". When is_prepare
                    // is not "1", an un_finish_book_count of exactly "1" means started and any
                    // other value means finished. A non-empty book list with is_prepare "1"
                    // matches no rule, so status keeps its previous value.
                    if ((book == null || book.length() == 0) && demand.optString("is_prepare").equals("1")) {
                        status = "接单中...";
                    } else if (!demand.optString("is_prepare").equals("1")) {
                        if (demand.optString("un_finish_book_count").equals("1")) {
                            status = "已开始...";
                        } else {
                            status = "已完成";
                        }
                    }
                    if (!TextUtils.isEmpty(status)) {
                        switch (status) {
                            case "接单中...":
                                tx_status.setEnabled(true);
                                tx_status.setBackground(getResources().getDrawable(R.drawable.shape_order));
                                break;
                            case "已开始...":
                                tx_status.setEnabled(false);
                                tx_status.setText("已开始");
                                tx_status.setBackgroundResource(R.drawable.btn_bg_gray);
                                break;
                            case "已完成":
                                tx_status.setEnabled(false);
                                tx_status.setText("已完成");
                                tx_status.setBackgroundResource(R.drawable.btn_bg_gray);
                                break;
                        }
                    }
                    // This runs after the status switch, so on the owner's own demand the button
                    // is re-enabled with the accept text whatever the status is.
                    if (is_owner.equals("true")) {
                        tx_status.setText("我要接单");
                        tx_status.setEnabled(true);
                        tx_status.setBackground(getResources().getDrawable(R.drawable.shape_order));
                    }
                    // The same "book" array is read again here; isBook drives the duplicate-accept
                    // check in onViewClick.
                    JSONArray jsonArray = demand.optJSONArray("book");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        isBook = false;
                    } else {
                        isBook = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
        // Second request, made through the SDK client; Gson maps its profile response and passes
        // it to setCer.
        ralnozo.apisdk.base.http.ApiHttp apiHttp1 = new ralnozo.apisdk.base.http.ApiHttp();
        apiHttp1.GetByString("http://backend.example/index.php/api/user/index" + "?token=" + ACache.get(context).getAsString("token"),
                new ralnozo.apisdk.base.http.ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        Gson gson = new Gson();
                        MineDataBean bean = gson.fromJson(resultData.toString(), MineDataBean.class);
                        setCer(bean);
                    }

                    @Override
                    public void onApiError(String errors) {
                    }
                });
    }

    /**
     * Maps the profile to the cached "store" flag that the accept button reads. It is "2" when
     * is_real is 1 and "0" when there is no store. Otherwise the store status 0, 1 or 2 is copied
     * as a string and storeId is saved too. A store status outside 0 to 2 leaves the previous
     * cached "store" as it was.
     */
    private void setCer(MineDataBean bean) {
        if (bean.getData().getIs_real() == 1) {
            aCache.put("store", "2");
        } else if (bean.getData().getStore() == null) {
            aCache.put("store", "0");
        } else {
            aCache.put("storeId", "" + bean.getData().getStore().getId());
            if (bean.getData().getStore().getStatus() == 0) {
                aCache.put("store", "0");
            } else if (bean.getData().getStore().getStatus() == 1) {
                aCache.put("store", "1");
            } else if (bean.getData().getStore().getStatus() == 2) {
                aCache.put("store", "2");
            }
        }
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", "" + id);
        apiHttp.postToString("http://backend.example/index.php/api/demand/collect", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString());
                    JSONObject result = jsonObject.optJSONObject("url");
                    boolean res = result.optBoolean("result");
                    if (res) {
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
            case R.id.chat:
                chat();
                break;
            case R.id.accept_order:
                // Difference between the demand start and now; accepting is refused when it is
                // zero or negative. It is computed even when the store check below stops the flow.
                long time = MyUtil.getStringToDate(context, startTime) - MyUtil.getTimeStamp();
                String store = ACache.get(context).getAsString("store");
                // An empty or missing "store" value does nothing on tap; the value can be stale
                // until the profile request from requestData returns.
                if (!TextUtils.isEmpty(store)) {
                    switch (store) {
                        case "0":
                            // Store state "0" asks for real-name verification and opens
                            // OpenShopAct on confirmation.
                            final RealPromptDialog dialog = new RealPromptDialog(context, "亲！您还没有实名认证哦！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    startAct(OpenShopAct.class);
                                    dialog.dialogDismiss();
                                }
                            });
                            break;
                        case "1":
                            MyToast.show(context, "开店认证正在审核，请耐心等待！");
                            break;
                        case "2":
                            // Checks run in order: own demand, already booked, start passed. Only
                            // when all of them pass does the order page open with the demand id.
                            if (is_owner.equals("true")) {
                                MyToast.show(context, "亲！这是您发布的需求哦！");
                            } else if (isBook) {
                                MyToast.show(context, "您已接单，请勿重复接单！");
                            } else if (time <= 0) {
                                MyToast.show(context, "档期已开始，不能接单！");
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                startAct(intent, Act_Mine_Online_Order.class);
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
        // Shares the page address with only the id, so the token from the page URL's query stays
        // out of the shared link.
        final String shareUrl = url.substring(0, url.indexOf('?')) + "?id=" + id;
        ShareUtil.share(context, "", title, content, shareUrl, shareListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void chat() {
        // Compares the publisher with the cached current user id; mUserId is still 0 if the demand
        // response has not arrived.
        if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
            // Adds the publisher as a friend after five seconds, whether or not audio permission
            // is granted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFriend(mUserId, ACache.get(context).getAsString("userId"));
                }
            }, 5000);
            // True means audio permission is already held; otherwise chat resumes in
            // onRequestPermissionsResult under request code 99.
            boolean b = RequestPermission.audioPermission(context, 99);
            if (b) {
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

    /**
     * The server result is only logged. The path carries the current user id first, then the
     * friend id.
     */
    private void addFriend(int friendId, String userId) {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        apiHttp.GetByString("http://backend.example/index.php/api/im/add-friend/" + userId + "/" + friendId + "?token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!DemoHelper.getInstance().isLoggedIn()) {
                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                } else {
                    startToChat();
                }
            } else {
                // Permission Denied
                Debug.e("权限被拒绝");
            }
        }

        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // downLoadUrl stays empty until a "/upload/" link has been tapped.
                if (!TextUtils.isEmpty(downLoadUrl)) {
                    downLoad(downLoadUrl);
                }
            } else {
                MyToast.show(this, "权限被拒绝");
            }
        }


    }

    /**
     * Hands the publisher id, avatar, demand title, price and publisher name to ChatActivity;
     * fields not yet filled by requestData go as null, and the id as "0".
     */
    private void startToChat() {
        final Intent intent = new Intent();
        intent.putExtra("userId", "" + mUserId);
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("userName", userName);
        startAct(intent, ChatActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the WebView so the page pauses and resumes with the activity.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onLeftClick() {
        super.onLeftClick();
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
        // super runs the default back action first; the launch check then still runs, so a
        // launched screen also starts MainActivity.
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "demand");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }

    }
}
