/*
 * Shows one demand fetched from the server and lets the user chat with its publisher, take the
 * order, collect it or open its attached files. initView binds the views and reads the "id" and
 * "launch" extras. initData registers a download-finished listener and sends the detail request,
 * whose JSON onApiSuccess hands to parseFromJson before loading the avatar and the WebView
 * content. Parsing fills shared fields (mDemandId, mUserId, startTime, isOwner, isBook, flag,
 * data, path) that onViewClick and openFile later read, so those actions rely on a completed
 * parse. Chat opens only once the record-audio permission is held, either already or through
 * onRequestPermissionsResult.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DownloadAdapter;
import com.melmenia.lykj_button.ben.AttentionStatusBean;
import com.melmenia.lykj_button.ben.DownloadBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.util.DownloadService;
import com.melmenia.lykj_button.util.FileUtil;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;
import ralnozo.apisdk.view.MyListView;

/**
 * desc : 需求的详情
 */
public class DemandDetailActivity extends BaseActivity implements ApiCallback {
    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_detail;
    }

    /**
     * Id taken from the response's "data" object; it is the id sent when taking the order or
     * collecting. It stays -1 until a parse succeeds. It is distinct from mId, which comes from
     * the intent and builds the detail and content URLs.
     */
    private int mDemandId = -1;

    /**
     * Publisher's user id from "user.id". The chat click compares it with the cached "userId" to
     * block chatting with oneself.
     */
    private int mUserId = -1;
    private CircleImageView mHeaderImg;
    private ImageView mSexImg;
    private ImageView mLevelImg;
    /**
     * Avatar path from "user.img". It stays null when parseFromJson stops on a JSONException
     * before reaching the user object, and onApiSuccess treats that null as a failed request.
     */
    private String img;
    private String img1;
    private CheckBox detail_collect;
    /**
     * Response "collect" array; a non-empty array means the demand is already collected.
     */
    private JSONArray collect;
    /**
     * Shows the time left until "stop_at"; initView rotates it 45 degrees.
     */
    private RotateTextView surplusTv;
    private Button button;
    /**
     * Demand id from the intent extra "id"; -1 is used in the URLs if the extra is absent.
     */
    private int mId;
    private MyListView id_listview;
    /**
     * File entries rebuilt on each parse; openFile searches them by name to choose a MIME type.
     */
    private List<DownloadBean> data;
    /**
     * Full URL of the last file parsed, which openFile uses as its fallback for the MIME type.
     */
    private String path;

    TextView detail_name;
    TextView detail_level;
    TextView detail_address;
    TextView detail_money;
    TextView detail_startTime;
    TextView detail_endTime;
    TextView detail_title;
    TextView detail_content;

    private WebView webView;
    TextView detail_chat;
    /**
     * Publisher id as a string, set on the chat click and read both by the delayed addFriend and
     * when ChatActivity is started.
     */
    private String easeUiID;

    /**
     * Start date converted from the 年/月/日 form to a dashed date with " 00:00:00" appended. For
     * example, "Y年M月D日" becomes "Y-M-D 00:00:00". The order click compares it with the current
     * time.
     */
    private String startTime;
    /**
     * "launch" extra; when it is non-null, leaving the screen goes to MainActivity instead of
     * simply finishing.
     */
    private String index;
    private boolean isBook = false;  //是否已接单
    private boolean isOwner = false;  //是不是用户自己
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult acts only on
     * REQUEST_AUDIO.
     */
    private static final int REQUEST_AUDIO = 99;
    private static final int REQUEST_CAMERA = 100;

    @Override
    public void initView() {
        initHeaderBack(R.string.demand_detail, 0);
        id_listview = (MyListView) getView(R.id.download);
        button = (Button) getViewAndClick(R.id.detail_order);
        detail_collect = (CheckBox) getViewAndClick(R.id.detail_collect);
        detail_chat = (TextView) getViewAndClick(R.id.detail_chat);
        detail_name = (TextView) getView(R.id.detail_name);
        detail_level = (TextView) getView(R.id.detail_level);
        detail_address = (TextView) getView(R.id.detail_address);
        detail_money = (TextView) getView(R.id.detail_money);
        mSexImg = (ImageView) getView(R.id.detail_sex_img);
        mLevelImg = (ImageView) getView(R.id.detail_level_img);
        surplusTv = (RotateTextView) getView(R.id.tv_rotate);
        mHeaderImg = (CircleImageView) getView(R.id.detail_header);
        detail_startTime = (TextView) getView(R.id.detail_startTime);
        detail_endTime = (TextView) getView(R.id.detail_endTime);
        detail_title = (TextView) getView(R.id.detail_title);
        detail_content = (TextView) getView(R.id.detail_content);
        webView = (WebView) getView(R.id.detail_web_view);
        // Both URLs built later use this id, so it must be read here before initData runs the
        // request.
        mId = getIntent().getIntExtra("id", -1);
        index = getIntent().getStringExtra("launch");

        surplusTv.setDegrees(45);
    }

    @Override
    public void initData() {
        //下载监听
        DownloadService.setUpDownloadFinish(new DownloadService.UpDownloadFinish() {
            @Override
            public void Finish(final Uri uri) {
                if (uri == null) {
                    MyToast.show(DemandDetailActivity.this, "下载失败");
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
        // The loading view shown here is hidden by showCView on both the success and the error
        // path.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        // GET with the intent's id and the cached token. This activity is the callback, so the
        // reply lands in onApiSuccess or onApiError.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://service.example/index.php/api/demand/detail" + "?id=" + mId
                + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The isFinishing check keeps a late reply from updating views of an activity that is
        // closing.
        if (null != resultData && !isFinishing()) {
            String json = resultData.toString();
            Debug.e("---json-->" + json.toString());
            parseFromJson(json);
            // A null img means parsing stopped early, for example on a body that is not a JSON
            // object, so it is routed to the error path.
            if (img == null) {
                onApiError(json);
                return;
            }
            // Paths that already contain the service host are loaded as they are; relative paths
            // get the host prefixed. File and level-image paths follow the same rule.
            if (img.contains("http://service.example")) {
                Glide.with(context).load(img).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            } else {
                Glide.with(context).load("http://service.example" + img).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            }
            // The HTML content is loaded only after a successful parse, so a failed detail request
            // leaves the WebView empty.
            loadWebView();
            showCView();
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(context, "服务器连接失败!");
    }

    /**
     * Fills the views and shared fields from the "data" object in a fixed order. A JSONException
     * aborts the rest, leaving later fields as they were.
     */
    private void parseFromJson(String json) {
        String address = "";
        try {
            JSONObject root = new JSONObject(json);
            JSONObject datas = root.optJSONObject("data");
            mDemandId = datas.optInt("id");
            String start = datas.optString("start");
            startTime = start.replace("年", "-").replace("月", "-").replace("日", "");
            startTime += " 00:00:00";

            // The same start value is shown with dots. For example, "Y年M月D日" is displayed as
            // "Y.M.D".
            detail_startTime.setText("档期:" + start.replace("年", ".").replace("月", ".").replace("日", ""));
            detail_endTime.setText("" + datas.optString("end").replace("年", ".").replace("月", ".").replace("日", ""));
            detail_money.setText("" + datas.optString("price") + "元");
            detail_title.setText("" + datas.optString("title"));
            detail_content.setText("" + datas.optString("content"));

            // For each area, null or empty names are skipped, and the province alone, the city
            // alone, or both concatenated are appended with "/". For example, entries (A, none)
            // and (B, C) give "A/BC/", which is shown as "A/BC" after the last slash is cut.
            JSONArray array2 = datas.optJSONArray("has_many_demand_area");
            for (int j = 0; j < array2.length(); j++) {
                JSONObject jsonObject1 = array2.optJSONObject(j);
                String province_name = jsonObject1.isNull("province_name") || jsonObject1.optString("province_name").isEmpty() ? null : jsonObject1.optString("province_name");
                String city_name = jsonObject1.isNull("city_name") || jsonObject1.optString("city_name").isEmpty() ? null : jsonObject1.optString("city_name");
                if (province_name == null && city_name == null) {
                    continue;
                } else if (province_name != null && city_name == null) {
                    address += province_name + "/";
                } else if (province_name == null && city_name != null) {
                    address += city_name + "/";
                } else {
                    address += province_name + city_name + "/";
                }
            }
            // An empty result shows the placeholder text instead of cutting a character.
            if (address.equals("/") || address.equals("") || address.length() == 0) {
                detail_address.setText("暂无数据");
            } else {
                detail_address.setText(address.substring(0, address.length() - 1));
            }

            if (datas.optBoolean("is_owner")) {
                isOwner = true;
            } else {
                isOwner = false;
            }

            // A non-empty "book" array sets isBook, which makes the order button refuse with the
            // already-ordered prompt.
            JSONArray book = datas.optJSONArray("book");
            if (book != null && book.length() != 0) {
                isBook = true;
            } else {
                isBook = false;
            }

            // The remaining time is computed from now to "stop_at" and formatted by MyUtil into
            // the rotated label.
            String stop_at = datas.optString("stop_at");
            long endtime = MyUtil.getStringToDate(context, stop_at); //结束时间
            long currentTime = MyUtil.getTimeStamp(); //当前时间
            String distanceTime = MyUtil.getDistanceTime(currentTime, endtime);
            surplusTv.setText(distanceTime);

            JSONObject user = datas.optJSONObject("user");
            mUserId = user.optInt("id");
            img = user.optString("img");
            detail_name.setText("" + user.optString("name"));
            int sex = user.optInt("sex");
            // Only sex 1 selects the first icon; any other value, including a missing one read as
            // 0, selects the second.
            if (sex == 1) {
                mSexImg.setImageResource(R.mipmap.nan);
            } else {
                mSexImg.setImageResource(R.mipmap.nv);
            }
            JSONArray array4 = datas.optJSONArray("files");
            // On each iteration the adapter is recreated and the list height is measured again
            // from its rows, so after the last file the list is tall enough to show every entry.
            data = new ArrayList<>();
            for (int i = 0; i < array4.length(); i++) {
                JSONObject jsonObject = array4.optJSONObject(i);
                if (jsonObject.optString("path").contains("http://service.example")) {
                    path = jsonObject.optString("path");
                } else {
                    path = "http://service.example" + jsonObject.optString("path");
                }
                DownloadBean db = new DownloadBean(jsonObject.optString("name"), path);
                data.add(db);
                DownloadAdapter adapter = new DownloadAdapter(context, data);
                id_listview.setAdapter(adapter);
                // 按内容设置列表高度
                ViewGroup.LayoutParams params = id_listview.getLayoutParams();
                params.height = ViewUtil.setListViewHeightBasedOnChildren1(id_listview);
                id_listview.setLayoutParams(params);
            }
            JSONObject level = user.optJSONObject("level");
            String title = level.optString("title");
            detail_level.setText(title);
            img1 = level.optString("img");
            if (img1.contains("http://service.example")) {
                Glide.with(context).load(img1).error(R.mipmap.icon_loadimage).into(mLevelImg);
            } else {
                Glide.with(context).load("http://service.example" + img1).error(R.mipmap.icon_loadimage).into(mLevelImg);
            }
            // The checkbox and flag mirror whether the collect array has any entries.
            collect = datas.optJSONArray("collect");
            if (collect.length() > 0) {
                detail_collect.setChecked(true);
                flag = true;
            } else {
                detail_collect.setChecked(false);
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables JavaScript. The wide viewport, overview mode and single-column layout fit the page
     * to the screen width. Plain WebViewClient and WebChromeClient keep link navigation inside
     * this WebView. The content is then loaded by mId and token.
     */
    private void loadWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);//是否显示滚动条
        webView.setVerticalScrollBarEnabled(false);//是否显示滚动条
        webView.loadUrl("http://service.example/index.php/api/demand/content" + "?id=" + mId + "&token=" + ACache.get(context).getAsString("token"));
    }

    @Override
    public void updateUI() {

    }


    /**
     * Created with the activity, so it posts to the thread that constructed the activity, which is
     * where the delayed addFriend runs.
     */
    Handler handler = new Handler();

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_collect:
                transformCollectState();
                break;
            case R.id.detail_chat:
                // The cached "userId" is parsed as an int and compared with the publisher id; when
                // they are equal, only the self-chat prompt is shown.
                if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
                    easeUiID = mUserId + "";
                    //聊天时延迟加好友
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addFriend(easeUiID, ACache.get(context).getAsString("userId"));
                        }
                    }, 5000);
                    AudioPermission();
                } else {
                    final PromptDialog dialog = new PromptDialog(context, "亲！您不能和自己聊天哦！");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });
                }
                break;
            case R.id.detail_order:
                // Checks run in order: the start time must still be in the future, the cached
                // "real" value must be "1", and then the demand must be neither the user's own nor
                // already booked. Only when all pass does MineOrderActivity open with mDemandId.
                // The own-demand prompt takes precedence over the already-ordered prompt.
                long currentTime = MyUtil.getTimeStamp();
                if (MyUtil.getStringToDate(context, startTime) - currentTime <= 0) {
                    MyToast.show(context, "档期已开始，不能接单！");
                    return;
                }
                String store = ACache.get(context).getAsString("real");
                if (store.equals("1")) {
                    if (!isBook && !isOwner) {
                        Intent intent = new Intent();
                        intent.putExtra("id", mDemandId);
                        startAct(intent, MineOrderActivity.class);
                    } else {
                        if (isOwner) {
                            final PromptDialog dialog = new PromptDialog(context, "亲！这是您发布的需求哦！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialogDismiss();
                                }
                            });
                        } else if (!isOwner && isBook) {
                            final PromptDialog dialog = new PromptDialog(context, "您已接单，请勿重复接单！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialogDismiss();
                                }
                            });

                        }

                    }
                } else {
                    final PromptDialog dialog = new PromptDialog(context, "您还没有开店,请访问\nwww.service.example开店并发布服务!");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dialogDismiss();
                        }
                    });

                }
                break;
        }
    }

    /**
     * GET with the current user id and the friend id as path segments; the reply is only logged,
     * so nothing on screen depends on it.
     */
    private void addFriend(String friendId, String userId) {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://service.example/index.php/api/im/add-friend/" + userId + "/" + friendId + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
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

    //收藏状态
    boolean flag = true;

    /**
     * Posts the demand id and token. The CheckBox has already toggled itself on the click, and
     * this reply only picks the toast: a true result on the url object shows the collected
     * message, and false shows the cancelled message.
     */
    private void transformCollectState() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", mDemandId + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://service.example/index.php/api/demand/collect", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------>>>" + resultData);
                Gson gson = new Gson();
                AttentionStatusBean bean = gson.fromJson(resultData.toString(), AttentionStatusBean.class);
                if (bean.getUrl().isResult()) {
                    MyToast.show(context, "收藏成功！！");
                } else {
                    MyToast.show(context, "取消成功！！");
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务器请求失败！！");
            }
        });

    }

    /**
     * The MIME type starts from the last parsed file's path and is replaced by the type of any
     * entry whose name equals the uri's last path segment; if several match, the last one wins.
     * NEW_TASK is set on the view intent.
     */
    public void openFile(Uri uri) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = FileUtil.getMIMEType(path);
        for (DownloadBean db : data) {
            if (db.getName().equals(uri.getLastPathSegment())) type = FileUtil.getMIMEType(db.getPath());
        }
        intent.setDataAndType(uri, type);
        startActivity(intent);
    }

    //录音权限
    private void AudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//先判断有没有权限 ，没有就在这里进行权限的申请
            Debug.e("没有语音权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) { //这个地方说明一下吧，如果你之前申请过这个权限，而且用户选择了拒绝并且勾选了“下次不再提示”，那么这个方法就会返回false
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(context, "我需要权限才能录音");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
                Debug.e("-------申请权限------");
            }
        } else {
            Debug.e("获取语音权限成功------");
            startAct(new Intent().putExtra("userId", easeUiID), ChatActivity.class);
        }
    }

    // 监听回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as for a cancelled request, counts as denied. Denial is
        // only logged and the chat does not open.
        if (requestCode == REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Debug.e("获取语音权限成功");
                startAct(new Intent().putExtra("userId", easeUiID), ChatActivity.class);
            } else {
                Debug.e("权限被拒绝");
            }
        }
    }

    /**
     * Same check and request pattern for the camera under REQUEST_CAMERA. The permission callback
     * has no branch for this code, so a grant there does nothing further.
     */
    private void CameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//先判断有没有权限 ，没有就在这里进行权限的申请
            Debug.e("没有相机权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) { //这个地方说明一下吧，如果你之前申请过这个权限，而且用户选择了拒绝并且勾选了“下次不再提示”，那么这个方法就会返回false
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(context, "我需要权限才能拍照");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            Debug.e("获取相机权限成功");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView with the activity so its page stops running.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView together with the activity, the counterpart of the onPause forward
        // below.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * When launched with a "launch" extra, this goes to MainActivity with flag "demand" through
     * startActClear; otherwise it just finishes.
     */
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

    /**
     * Same routing as the header back button, but it runs after super.onBackPressed and uses
     * startAct instead of startActClear.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "demand");
            startAct(intent, MainActivity.class);
        } else {
            finish();
        }
    }
}
