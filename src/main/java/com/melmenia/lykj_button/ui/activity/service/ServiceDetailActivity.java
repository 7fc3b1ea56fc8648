/*
 * Shows one service record from the server, identified by the "id" intent extra. initData starts
 * the request, and onApiSuccess hands the JSON to parseJson. parseJson builds a
 * ServiceDetailsBean, binds the header views and sets up two tabs (description and comments) plus
 * a grid of related services. Clicks branch to four paths: opening the shop, toggling the collect
 * state, starting a chat (with an audio permission check and a delayed add-friend call), or
 * booking. The tab fragments report their content heights back so the ViewPager can be resized to
 * the selected tab.
 */
package com.melmenia.lykj_button.ui.activity.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ServiceDetailAdapter;
import com.melmenia.lykj_button.ben.ServiceDetailsBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.util.ViewUtil;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.demand.ShopDetailActivity;
import com.melmenia.lykj_button.ui.activity.service.fragment.ServiceDetailCommentFrg;
import com.melmenia.lykj_button.ui.activity.service.fragment.ServiceDetailDescribeFrg;
import com.melmenia.lykj_button.view.MyGridView;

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
import ralnozo.apisdk.view.CircleImageView;

public class ServiceDetailActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, ServiceDetailDescribeFrg.OnSelectDescribeFrgListener,
        ServiceDetailCommentFrg.OnSelectCommentFrgListener, AdapterView.OnItemClickListener, ApiCallback {

    /**
     * Request codes that tell permission results apart. onRequestPermissionsResult acts only on
     * REQUEST_AUDIO.
     */
    private static final int REQUEST_AUDIO = 99;
    private static final int REQUEST_CAMERA = 100;
    private ImageView detail_level_img;
    private TextView mDetail;
    private TextView mPrice;
    private TextView mName;
    private TextView mDegree;
    private TextView mEvaluate;
    private TextView mComment;
    private TextView mVisit;
    private TextView unitName;

    private TabLayout mTl;
    private ViewPager mVp;
    /**
     * Parallel lists: index i of each belongs to the same tab. The adapter counts tabs from
     * mTitleList and takes fragments from mFrgList, so the two must stay the same length.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseFragment> mFrgList = new ArrayList<>();
    private MyGridView mGv;

    private ImageView mHeadImg;
    private CircleImageView mHeaderImg;

    /**
     * The record's "collect" array from the server; parseJson checks the box when it has any
     * element.
     */
    private JSONArray collect;
    /**
     * Holds -1 when the "id" extra is missing; that value is still sent in the detail request.
     */
    private int mID;
    private CheckBox mCb;

    private ServiceDetailsBean bean;

    private List<ServiceDetailsBean.Guess> mData;

    /**
     * Content heights reported by the two tab fragments, applied to the ViewPager in
     * onPageSelected; they stay 0 until a fragment reports.
     */
    private int desHeight = 0;
    private int comHeight = 0;

    /**
     * The "launch" extra; when it is non-null, leaving this screen reopens MainActivity instead of
     * only finishing.
     */
    private String index;

    @Override
    public int initLayoutId() {
        return R.layout.act_service_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.serviceDetail, 0);

        getViewAndClick(R.id.jump_shop);
        getViewAndClick(R.id.chat);
        getViewAndClick(R.id.want_order);
        // The collect box is also wired for clicks. By the time changeCollectState's callback
        // reads mCb.isChecked(), the box already shows the state after the tap.
        mCb = (CheckBox) getViewAndClick(R.id.collect);

        mHeadImg = (ImageView) getView(R.id.head_img);
        mHeaderImg = (CircleImageView) getView(R.id.header_img);
        detail_level_img = (ImageView) getView(R.id.detail_level_img);
        mDetail = (TextView) getView(R.id.detail);
        mPrice = (TextView) getView(R.id.price);
        mName = (TextView) getView(R.id.name);
        mDegree = (TextView) getView(R.id.degree);
        mEvaluate = (TextView) getView(R.id.evaluate);
        mComment = (TextView) getView(R.id.comment);
        mVisit = (TextView) getView(R.id.visit);
        unitName = (TextView) getView(R.id.unitName);

        mTl = (TabLayout) getView(R.id.tab_layout);
        mVp = (ViewPager) getView(R.id.view_pager);

        mGv = (MyGridView) getView(R.id.grid_view);
        mGv.setOnItemClickListener(this);

        mID = getIntent().getIntExtra("id", -1);

        index = getIntent().getStringExtra("launch");

    }

    @Override
    public void initData() {
        // The loading view stays up until onApiSuccess calls showCView after parsing.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The token comes from the ACache store; the response arrives in this activity's
        // onApiSuccess or onApiError.
        apiHttp.GetByString("http://app-host.example/index.php/api/service/detail?id=" + mID + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // A null result leaves the loading view showing, and nothing is parsed.
        if (resultData != null) {
            String json = (String) resultData;
            parseJson(json);

            showCView();
        }
    }

    @Override
    public void onApiError(String errors) {
        Debug.e("service_detail_act--->" + errors);
        MyToast.show(context, "加载失败");
        // Any request error ends the screen after the toast.
        finish();
    }

    /**
     * Parses the detail response into bean, binds every header view and builds the tabs and grid,
     * all in one pass. Only JSONException is caught, which here comes from the JSONObject
     * constructor or from getJSONArray on "list"; that path toasts and finishes.
     */
    private void parseJson(String json) {
        try {
            bean = new ServiceDetailsBean();
            JSONObject object = new JSONObject(json);
            JSONObject dataObj = object.optJSONObject("data");
            JSONObject recordObj = dataObj.optJSONObject("record");
            ServiceDetailsBean.Record record = new ServiceDetailsBean.Record();
            record.setId(recordObj.optInt("id"));
            record.setImg(recordObj.optString("img"));
            record.setTitle(recordObj.optString("title"));
            record.setDesc(recordObj.optString("desc"));
            record.setContent(recordObj.optString("content"));
            record.setPrice(recordObj.optString("price"));
            // org.json's optString returns the text "null" for a JSON null, so that case is mapped
            // to an empty unit name.
            if (recordObj.optString("unit_name").equals("null")) {
                record.setUnitName("");
            } else {
                record.setUnitName(recordObj.optString("unit_name"));
            }
            record.setView_num(recordObj.optString("view_num"));
            collect = recordObj.optJSONArray("collect");

            JSONObject userObj = recordObj.optJSONObject("user");
            // The owner's id, compared with the cached "userId" when chat is tapped; it stays 0
            // until a response is parsed.
            mUserId = userObj.optInt("id");
            JSONObject levelObj = userObj.optJSONObject("level");
            JSONObject storeObj = userObj.optJSONObject("store");
            ServiceDetailsBean.Record.User.Level level = new ServiceDetailsBean.Record.User.Level(levelObj.optString("title"), levelObj.optString("img"));
            ServiceDetailsBean.Record.User.Store store = new ServiceDetailsBean.Record.User.Store(storeObj.optInt("id"), storeObj.optString("finish_num"), storeObj.optString("favourable_per"));
            ServiceDetailsBean.Record.User user = new ServiceDetailsBean.Record.User(userObj.optInt("id"), userObj.optString("name"), userObj.optString("phone"), userObj.optString("img"), level, store);
            record.setUser(user);
            // getJSONArray, unlike the opt calls, throws when "list" is absent, which sends the
            // whole parse to the catch block.
            JSONArray listArray = dataObj.getJSONArray("list");
            List<ServiceDetailsBean.Guess> list = new ArrayList<>();
            // Each "list" entry becomes one Guess, in server order, and these fill the
            // related-services grid.
            for (int i = 0; i < listArray.length(); i++) {
                ServiceDetailsBean.Guess guess = new ServiceDetailsBean.Guess();
                JSONObject jsonObject = listArray.optJSONObject(i);
                guess.setId(jsonObject.optInt("id"));
                guess.setTitle(jsonObject.optString("title"));
                guess.setPrice(jsonObject.optString("price"));
                if (jsonObject.optString("unit_name").equals("null")) {
                    guess.setUnitName("");
                } else {
                    guess.setUnitName(jsonObject.optString("unit_name"));
                }
                guess.setImg(jsonObject.optString("img"));

                JSONArray collect1 = jsonObject.optJSONArray("collect");
                List<ServiceDetailsBean.Guess.Collect> collectArray = new ArrayList<>();
                for (int j = 0; j < collect1.length(); j++) {
                    ServiceDetailsBean.Guess.Collect collect = new ServiceDetailsBean.Guess.Collect();
                    collectArray.add(collect);
                }

                // Builds a slash-separated area text. For areas (province "A", city "B") and ("C",
                // "D"), address grows to "AB/" and then "AB/CD/".
                JSONArray jsonArray1 = jsonObject.optJSONArray("has_many_service_area");
                String address = "";

                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject object3 = jsonArray1.optJSONObject(j);
                    String province = object3.optString("province_name");
                    String city = object3.optString("city_name");
                    if (province == null && city == null) {
                        address = "/";
                    } else if (province != null && city == null) {
                        address = address + province + "/";
                    } else if (province == null && city != null) {
                        address = address + city + "/";
                    } else {
                        address = address + province + city + "/";
                    }
                }

                // An empty result or a lone "/" gets the placeholder text. Otherwise the trailing
                // slash is cut, so "AB/CD/" becomes "AB/CD".
                if (address.equals("/") || address.equals("") || address.length() == 0) {
                    guess.setAddress("暂无数据");
                } else {
                    guess.setAddress(address.substring(0, address.length() - 1));
                }

                JSONObject userObj1 = jsonObject.optJSONObject("user");
                JSONObject levelObj1 = userObj1.optJSONObject("level");
                JSONObject storeObj1 = userObj1.optJSONObject("store");
                ServiceDetailsBean.Guess.User.Level level1 = new ServiceDetailsBean.Guess.User.Level(levelObj1.optString("title"), levelObj1.optString("img"));
                ServiceDetailsBean.Guess.User.Store store1 = new ServiceDetailsBean.Guess.User.Store(storeObj1.optString("finish_num"), storeObj1.optString("favourable_per"));
                ServiceDetailsBean.Guess.User user1 = new ServiceDetailsBean.Guess.User(userObj1.optString("name"), userObj1.optString("phone"), userObj1.optString("img"), level1, store1);
                guess.setUser(user1);
                list.add(guess);
            }

            bean.setRecord(record);
            bean.setListGuess(list);

            // mData is the same list the grid adapter receives, so grid positions match
            // bean.getListGuess() positions in onItemClick.
            mData = bean.getListGuess();
            Debug.e("-----bean2---->" + bean.toString());
            // An image path may already hold the server host or be relative to it; relative paths
            // get the host prepended. Glide shows icon_loadimage if loading fails. The avatar and
            // level icon below follow the same rule.
            if (bean.getRecord().getImg().contains("http://app-host.example")) {
                Glide.with(context).load(bean.getRecord().getImg()).error(R.mipmap.icon_loadimage).into(mHeadImg);
            } else {
                Glide.with(context).load("http://app-host.example" + bean.getRecord().getImg()).error(R.mipmap.icon_loadimage).into(mHeadImg);

            }
            mDetail.setText(bean.getRecord().getTitle());

            // A price of "99" displays as "￥ 99元".
            mPrice.setText("￥ " + bean.getRecord().getPrice() + "元");
            unitName.setText(bean.getRecord().getUnitName());
            if (bean.getRecord().getUser().getImg().contains("http://app-host.example")) {
                Glide.with(context).load(bean.getRecord().getUser().getImg()).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            } else {
                Glide.with(context).load("http://app-host.example" + bean.getRecord().getUser().getImg()).error(R.mipmap.icon_loadimage).into(mHeaderImg);
            }
            mName.setText(bean.getRecord().getUser().getName());

            mVisit.setText(bean.getRecord().getView_num());
            String title = bean.getRecord().getUser().getLevel().getTitle();
            mDegree.setText(title);
            if (bean.getRecord().getUser().getLevel().getImg().contains("http://app-host.example")) {
                Glide.with(context).load(bean.getRecord().getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(detail_level_img);
            } else {
                Glide.with(context).load("http://app-host.example" + bean.getRecord().getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(detail_level_img);
            }
            mEvaluate.setText(bean.getRecord().getUser().getStore().getFinish_num());

            // A favourable_per of "98" displays as "98%".
            mComment.setText(bean.getRecord().getUser().getStore().getFavourable_per() + "%");

            // The initial checked state mirrors whether the collect array has any element.
            if (collect.length() > 0) {
                mCb.setChecked(true);
            } else {
                mCb.setChecked(false);
            }

            // Describe is added first and comments second; onPageSelected relies on that order for
            // positions 0 and 1.
            mTitleList.add("描述");
            mTitleList.add("评价");
            // The describe fragment receives the service id, while the comment fragment receives
            // the owner's store id.
            mFrgList.add(new ServiceDetailDescribeFrg(this, mID));
            mFrgList.add(new ServiceDetailCommentFrg(this, bean.getRecord().getUser().getStore().getId()));

            MyPagerFragmentAdapter adapter = new MyPagerFragmentAdapter(getSupportFragmentManager());
            mVp.setAdapter(adapter);
            // Keeps both pages created, so each fragment exists before its tab is shown.
            mVp.setOffscreenPageLimit(2);
            mTl.setupWithViewPager(mVp);

            mVp.addOnPageChangeListener(this);

            mGv.setAdapter(new ServiceDetailAdapter(this, mData));
            ViewGroup.LayoutParams params = mGv.getLayoutParams();
            // The height is computed from the grid after its adapter is set, so the adapter line
            // must come first.
            params.height = ViewUtil.setGridViewHeightBasedOnChildren1(mGv);
            mGv.setLayoutParams(params);

        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(context, "加载失败");
            finish();
        }
    }

    @Override
    public void updateUI() {
    }

    private int mUserId;
    /**
     * The other party's id as a string, passed both to ChatActivity and to addFriend.
     */
    private String easeUiID;
    /**
     * Created with the activity on the main thread, so posted runnables run there.
     */
    Handler handler = new Handler();

    @Override
    public void onViewClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.jump_shop:
                // The store id is passed as a String extra, not an int.
                intent.putExtra("id", "" + bean.getRecord().getUser().getStore().getId());
                startAct(intent, ShopDetailActivity.class);

                break;
            case R.id.collect:
                changeCollectState();
                break;
            case R.id.chat:
                // Chat is offered only when the owner differs from the cached logged-in user id;
                // otherwise a prompt says you cannot chat with yourself.
                if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {
                    //获取对方ID
                    easeUiID = mUserId + "";
                    // addFriend runs 5 seconds after the tap, regardless of what AudioPermission
                    // does; ChatActivity may already be open by then.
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
            case R.id.want_order:
                // Booking needs the cached "real" flag to equal "1"; otherwise a prompt asks the
                // user to open a shop first.
                if (ACache.get(context).getAsString("real").equals("1")) {
                    // Blocks booking when the owner's id, as a string, equals the cached user id.
                    if ((bean.getRecord().getUser().getUser_id() + "").equals(ACache.get(context).getAsString("userId"))) {
                        final PromptDialog dialog = new PromptDialog(context, "亲！您不能预定自己的服务哦！");
                        dialog.setTvYesListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dialogDismiss();
                            }
                        });
                    } else {
                        // The order screen gets the service id as an int extra.
                        intent.putExtra("id", mID);
                        startAct(intent, ServiceDetailOrderActivity.class);
                    }
                } else {
                    final PromptDialog dialog = new PromptDialog(context, "您还没有开店,请访问\nwww.app-host.example开店并发布服务!");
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
     * Sends userId then friendId in the path. Both outcomes are only logged, and nothing on screen
     * changes.
     */
    private void addFriend(String friendId, String userId) {
        ApiHttp apiHttp = new ApiHttp();

        apiHttp.GetByString("http://app-host.example/index.php/api/im/add-friend/" + userId + "/" + friendId + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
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

    /**
     * Posts the service id with the token. On success the toast follows the box's current state;
     * on error the box is flipped back, undoing the tap's toggle.
     */
    private void changeCollectState() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostByString("http://app-host.example/index.php/api/service/collect?id=" + mID, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (mCb.isChecked()) {
                    MyToast.show(context, "收藏成功");
                } else {
                    MyToast.show(context, "取消收藏");
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("service_detail_act1--->" + errors);
                mCb.setChecked(!mCb.isChecked());
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Applies the stored height of the selected tab; any other position leaves the current
        // height as it is.
        ViewGroup.LayoutParams params = mVp.getLayoutParams();
        switch (position) {
            case 0:
                params.height = desHeight;
                break;
            case 1:
                params.height = comHeight;
                break;
        }
        mVp.setLayoutParams(params);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The describe tab is shown first, so its height is stored and applied at once.
     */
    @Override
    public void onSelectDescribeFrgListener(int desHeight) {
        this.desHeight = desHeight;
        ViewGroup.LayoutParams params = mVp.getLayoutParams();
        params.height = desHeight;
        mVp.setLayoutParams(params);
    }

    /**
     * The comment height is only stored here and applied when tab 1 is selected.
     */
    @Override
    public void onSelectCommentFrgListener(int comHeight) {
        this.comHeight = comHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Opens another ServiceDetailActivity for the tapped related service, passing its id as
        // the int "id" extra.
        intent.putExtra("id", bean.getListGuess().get(position).getId());
        startAct(intent, ServiceDetailActivity.class);
    }

    /**
     * If audio recording is already granted, chat opens now. Otherwise permission is requested,
     * and onRequestPermissionsResult opens chat on grant. Both branches request the same
     * permission; the rationale case only adds a toast first.
     */
    private void AudioPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有语音权限");
            //用户上次已经拒绝该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Debug.e("没有权限,用户上次已经拒绝该权限，解释为什么需要这个权限");
                MyToast.show(context, "我需要权限才能录音");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
            } else {
                //申请语音权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
                Debug.e("-------申请权限------");
            }
        } else {
            Debug.e("获取语音权限成功------");
            startAct(new Intent().putExtra("userId", easeUiID), ChatActivity.class);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_AUDIO) {
            // grantResults can be empty when the request is interrupted, so the length check comes
            // before indexing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Debug.e("获取语音权限成功");
                startAct(new Intent().putExtra("userId", easeUiID), ChatActivity.class);

            } else {
                Debug.e("权限被拒绝");
            }
        }
    }

    /**
     * Same flow as AudioPermission but for the camera, with REQUEST_CAMERA; a grant triggers
     * nothing further here.
     */
    private void CameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Debug.e("没有相机权限");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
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
    public void onLeftClick() {
        super.onLeftClick();
        // When the screen was started with "launch", it returns to MainActivity with flag
        // "service" through startActClear; otherwise it just finishes. onBackPressed follows the
        // same rule.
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
        super.onBackPressed();
        if (index != null) {
            Intent intent = new Intent();
            intent.putExtra("flag", "service");
            startActClear(intent, MainActivity.class);
        } else {
            finish();
        }
    }

    /**
     * Reads the outer activity's lists directly: the page count comes from the titles, and the
     * pages and titles come from matching indexes.
     */
    class MyPagerFragmentAdapter extends FragmentPagerAdapter {

        public MyPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFrgList.get(position);
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }

}
