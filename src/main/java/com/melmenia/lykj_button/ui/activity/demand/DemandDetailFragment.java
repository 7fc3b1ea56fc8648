/*
 * Shows the details of one demand fetched from the backend and lets the user download its first
 * attached file. initData registers a download-finished callback, shows the loading view and sends
 * a GET with the demand id and cached token. onApiSuccess passes the reply to parseFromJson, which
 * fills the views, the file fields and the collection flag, and reports ids and collection state
 * to the two static listeners. Those listeners are shared by every instance and must be set before
 * the reply arrives; they are cleared in onDestroy only when the host activity is finishing.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.AttentionStatusBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.util.DownloadService;
import com.melmenia.lykj_button.util.FileUtil;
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

/**
 * The demand id reaches this fragment only through its constructor, which is why this lint check
 * is suppressed.
 */
@SuppressLint("ValidFragment")
public class DemandDetailFragment extends BaseFragment implements ApiCallback {

    /**
     * Demand id read from the reply's "id". It stays -1 until parsing succeeds and is the id
     * posted by transformCollectState.
     */
    private int mDemandId = -1;//需求id
    private int mUserId = -1;
    /**
     * Taken from "is_prepare" and handed to the GetNum listener together with the demand id and
     * the poster's user id.
     */
    private int isReceive = -1;

    private ImageView mSexImg, mLevelImg;
    private RotateTextView surplusTv;
    private CircleImageView mHeaderImg;

    TextView detail_download, detail_name, detail_level, detail_address, detail_money;
    TextView detail_startTime, detail_endTime;
    TextView detail_title, detail_content, detail_files_name;
    TextView detail_chat;

    /**
     * Absolute URL of the first attached file. It stays null when the reply lists no files, and
     * the download click then does nothing.
     */
    private String path;//资料
    private JSONArray collect;

    /**
     * Static, so every instance reports to the same listeners, and a listener set once keeps
     * firing for later fragments.
     */
    private static GetNum num;
    private static Collect isCollect;

    public interface GetNum {
        void getNum(int isReceive, int demandId, int userId);
    }

    public interface Collect {
        void isCollect(boolean iscollect);
    }

    private String img, img1, fileName, ext;
    private List<Integer> filesID;
    /**
     * Mirrors the collection state: true when the reply's "collect" array is non-empty.
     */
    boolean flag = true;
    private int mId;

    /**
     * mId is the demand id sent in the detail request. mDemandId is the id the server returns.
     */
    public DemandDetailFragment(int id) {
        this.mId = id;
    }

    @Override
    public int initLayoutId() {
        return R.layout.demand_detail_frag;
    }

    @Override
    public void initView() {
        hideHeader();
        detail_download = (TextView) getViewAndClick(R.id.detail_download);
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
        detail_files_name = (TextView) getView(R.id.detail_files_name);

        // Turns the countdown label 45 degrees.
        surplusTv.setDegrees(45);
    }

    @Override
    public void initData() {
        // The finish callback is registered through a static setter on DownloadService, so each
        // initData replaces the one registered before. A null Uri means the download failed.
        DownloadService.setUpDownloadFinish(new DownloadService.UpDownloadFinish() {
            @Override
            public void Finish(Uri uri) {
                if (uri == null) {
                    MyToast.show(getActivity(), "下载失败");
                } else {
                    // Choosing yes opens the downloaded Uri and then closes the dialog.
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
        // The loading view stays up until showCView runs in onApiSuccess or onApiError.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The id and the cached token go into the query string, and this fragment receives the
        // reply through ApiCallback.
        apiHttp.GetByString("http://backend.example/index.php/api/demand/detail" + "?id=" + mId + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_download:
                // Starts DownloadService with the file URL and display name as extras, but only
                // once parsing has set a file path.
                if (!TextUtils.isEmpty(path)) {
                    Intent mIntent = new Intent(getActivity(), DownloadService.class);
                    mIntent.putExtra("url", path);
                    mIntent.putExtra("name", fileName);
                    getActivity().startService(mIntent);
                }
                break;
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        if (resultData != null) {
            String json = resultData.toString();
            Debug.e("---json-->" + json);
            parseFromJson(json);
            // If no header image was parsed, the content is shown without loading one.
            if (img == null) {
                showCView();
                return;
            }
            // Server image paths may be absolute or relative. A relative path gets the backend
            // host prepended before Glide loads it, and a failed load shows the placeholder icon.
            if (img.contains("http://backend.example")) {
                Glide.with(context).load(img).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            } else {
                Glide.with(context).load("http://backend.example" + img).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            }
            showCView();
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(context, "服务器连接失败!");
    }

    /**
     * Reads the "data" object once, in order: text fields, areas, countdown, user, first file,
     * user level, collection state. A JSONException stops parsing at that point, so the later
     * views keep their old content.
     */
    private void parseFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonArray = jsonObject.optJSONObject("data");
            mDemandId = jsonArray.optInt("id");
            detail_startTime.setText("档期:" + jsonArray.optString("start"));
            detail_endTime.setText(jsonArray.optString("end"));
            detail_money.setText(jsonArray.optString("price") + "/元");
            detail_title.setText(jsonArray.optString("title"));
            detail_content.setText(jsonArray.optString("content"));

            // Each area adds province plus city and a slash. For two areas {P1,C1} and {P2,C2}
            // this builds "P1C1/P2C2/".
            JSONArray array1 = jsonArray.optJSONArray("has_many_demand_area");
            String address = "";
            for (int j = 0; j < array1.length(); j++) {
                JSONObject area = array1.optJSONObject(j);
                String province = area.optString("province_name");
                String city = area.optString("city_name");
                address += province + city + "/";
            }
            // Cuts off the trailing slash, so the example shows "P1C1/P2C2". With no areas the
            // string stays empty and a no-data placeholder is shown instead.
            if (address != null && !address.equals("") && address.length() != 0) {
                detail_address.setText(address.substring(0, address.length() - 1));
            } else {
                detail_address.setText("暂无数据");
            }

            isReceive = jsonArray.optInt("is_prepare");
            String stop_at = jsonArray.optString("stop_at");
            Debug.e("---stop_at-->" + stop_at);
            // stop_at is turned into a timestamp, and the remaining time from now until then is
            // shown in the rotated label.
            long stringToDate = MyUtil.getStringToDate(context, stop_at);
            String distanceTime = MyUtil.getDistanceTime(MyUtil.getTimeStamp(), stringToDate);
            surplusTv.setText(distanceTime);

            JSONObject user = jsonArray.optJSONObject("user");
            mUserId = user.optInt("id");
            // The listener fires only here, after both the demand id and the user id are known.
            if (num != null) num.getNum(isReceive, mDemandId, mUserId);

            img = user.optString("img");
            detail_name.setText(user.optString("name"));
            int sex = user.optInt("sex");
            // Only 1 picks the male icon. Any other value, including a missing field (optInt gives
            // 0), picks the other icon.
            if (sex == 1) {
                mSexImg.setImageResource(R.mipmap.nan);
            } else {
                mSexImg.setImageResource(R.mipmap.nv);
            }

            JSONArray files = jsonArray.optJSONArray("files");
            Debug.e("--files_length-->" + files.length());
            filesID = new ArrayList<Integer>();
            // Only the first entry of "files" is used. Its id, absolute path, name and extension
            // are stored for the download.
            JSONObject jsonobject = files.optJSONObject(0);
            if (files.length() > 0) {
                filesID.add(jsonobject.optInt("id"));
                // The same host-prefix rule as the images: a path that does not contain the
                // backend host gets it prepended.
                path = jsonobject.optString("path").contains("http://backend.example") ? jsonobject.optString("path") : "http://backend.example" + jsonobject.optString("path");
                detail_files_name.setText(jsonobject.optString("name"));
                fileName = jsonobject.optString("name");
                ext = jsonobject.optString("ext");
            }

            // The poster's level title and badge image come from the nested "level" object inside
            // "user".
            JSONObject level = user.optJSONObject("level");
            String title = level.optString("title");
            detail_level.setText(title);
            img1 = level.optString("img");
            if (img1.contains("http://backend.example")) {
                Glide.with(context).load(img1).error(R.mipmap.icon_loadimage).into(mLevelImg);
            } else {
                Glide.with(context).load("http://backend.example" + img1).error(R.mipmap.icon_loadimage).into(mLevelImg);
            }
            /**
             * 判断是否已收藏
             */
            collect = jsonArray.optJSONArray("collect");
            // A non-empty "collect" array means the current user has already collected this
            // demand.
            if (collect.length() > 0) {
                if (isCollect != null) isCollect.isCollect(true);
                flag = true;
            } else {
                if (isCollect != null) isCollect.isCollect(false);
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the demand id and token to the collect endpoint. The reply's url.result tells which
     * way the state flipped.
     */
    private void transformCollectState() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", mDemandId + "");
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://backend.example/index.php/api/demand/collect", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("------>>>" + resultData);
                Gson gson = new Gson();
                AttentionStatusBean attentionStatusBean = gson.fromJson(resultData.toString(), AttentionStatusBean.class);
                // true means the demand is now collected. false means the collection was removed.
                if (attentionStatusBean.getUrl().isResult()) {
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

    @Override
    public void sendMsg(int flag, Object obj) {
    }

    /**
     * 打开文件
     */
    public void openFile(Uri uri) {
        // FLAG_ACTIVITY_NEW_TASK is set before the viewer activity is started.
        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = FileUtil.getMIMEType(path);
        // 设置intent的data和Type属性。
        intent.setDataAndType(uri, type);
        // 跳转
        startActivity(intent);

    }

    /**
     * Stores the collection listener in the shared static field that parseFromJson reports to.
     */
    public static void setCollect(Collect collect) {
        isCollect = collect;
    }

    public static void setNum(GetNum n) {
        num = n;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are cleared only when the activity itself is finishing. A fragment
        // destroyed for other reasons leaves them set for a new instance.
        if (getActivity() != null && getActivity().isFinishing()) {
            num = null;
            isCollect = null;
        }
    }
}
