/*
 * Shows one store's detail screen. It reads a store id from the launching intent, loads the store
 * record from the server, fills the header views from it, and pages two fragments built from the
 * same id under a sliding tab bar. Pull-to-refresh repeats the same request, but only while the
 * app bar is fully expanded. The focus button posts a toggle and swaps its icon to match the
 * server's answer. The chat button needs the owner fields stored by a successful load: it
 * schedules a friend request, then opens the chat screen once audio permission is granted and the
 * IM client is logged in.
 */
package com.melmenia.lykj_button.ui.activity.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.hyphenate.easeui.RequestPermission;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.ShopDetailBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;
import com.melmenia.lykj_button.ui.fgt.service.ServiceItemFgt;
import com.melmenia.lykj_button.ui.fgt.service.ShowCasesFgt;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.dialog.PromptDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;

public class ShopDetailAct extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appbar;

    private ImageView mImgBg;
    private ImageView mImgDegree;
    private CircleImageView mImgHeader;
    private TextView mTitle;
    private TextView mDegree;
    private TextView mLocation;
    private TextView mGoodComm;
    private TextView mCount;
    private TextView mFocus;
    private TextView mServiceCount;
    private TextView mCaseCount;
    private ViewPager vp;

    /**
     * Filled only in initData and only when id is non-zero; the adapter reads this list, so with
     * no id the pager has no pages.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab titles are indexed by page position, so their order must match the order the fragments
     * are added in initData.
     */
    private final String[] mTitles = {"服务项目", "案例展示"};
    /**
     * Store id from the intent, 0 when none was passed; requestData sends it even when it is 0.
     */
    private int id;
    /**
     * Store owner's user id from the last successful load; chat() treats the initial 0 as "not
     * loaded yet" and does nothing.
     */
    private int mUserId;
    /**
     * Used only to delay the addFriend call in chat().
     */
    private Handler handler = new Handler();
    /**
     * Filled by requestData and passed on as chat extras by startToChat.
     */
    private String img, title, userName;


    @Override
    public int initLayoutId() {
        return R.layout.act_shop_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        vp = (ViewPager) getView(R.id.view_pager);
        getViewAndClick(R.id.sd_back);
        getViewAndClick(R.id.sd_chat);
        mFocus = (TextView) getViewAndClick(R.id.sd_focus);

        mImgDegree = (ImageView) getView(R.id.sd_img_degree);
        mImgHeader = (CircleImageView) getView(R.id.sd_head);
        mTitle = (TextView) getView(R.id.sd_title);
        mDegree = (TextView) getView(R.id.sd_tv_degree);
        mLocation = (TextView) getView(R.id.sd_location);
        mGoodComm = (TextView) getView(R.id.sd_good_com);
        mCount = (TextView) getView(R.id.sd_count);
        mServiceCount = (TextView) getView(R.id.sd_service);
        mCaseCount = (TextView) getView(R.id.sd_case);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) getView(R.id.refreshLayout);
        //设置下拉圆圈上下左右的偏移量
        refreshLayout.setProgressViewOffset(true,-20,100);

        //AppBarLayout 滚动监听
        appbar = (AppBarLayout) getView(R.id.appbar);

        // Each pull waits one second before requesting; the spinner is cleared only in the request
        // callbacks, so it stays visible until the response or error arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                },1000);

            }
        });

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The offset is 0 when the app bar is fully expanded and negative as it collapses,
                // so a pull gesture refreshes only at the top instead of competing with the
                // collapsing scroll.
                if (verticalOffset>=0){
                    refreshLayout.setEnabled(true);
                }else {
                    refreshLayout.setEnabled(false);
                }
            }
        });


    }

    @Override
    public void initData() {
        id = getIntent().getIntExtra("id", 0);
        // The dialog is dismissed in both callbacks of requestData.
        showDialog();
        requestData();
        // The detail request above is still sent when id is 0; only the fragment pages and tabs
        // are skipped.
        if (id != 0) {
            mFragments.add(new ServiceItemFgt(id));
            mFragments.add(new ShowCasesFgt(id));
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
            vp.setAdapter(adapter);
            SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.tab);
            tabLayout.setViewPager(vp,mTitles);
            // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild either
            // fragment.
            vp.setOffscreenPageLimit(2);
        }
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id", id);
        // The response string is parsed with Gson into ShopDetailBean; the image paths in the
        // record are relative and get the host prefixed before Glide loads them.
        apiHttp.getToString("http://api.example/index.php/api/store/detail", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                refreshLayout.setRefreshing(false);
                String result = resultData.toString();
                Gson gson = new Gson();
                ShopDetailBean bean = gson.fromJson(result, ShopDetailBean.class);
                ShopDetailBean.DataBean.RecordBean record = bean.getData().getRecord();
                Glide.with(context).load("http://api.example" + record.getUser().getLevel().getImg())
                        .error(R.mipmap.icon_loadimage).into(mImgDegree);
                Glide.with(context).load("http://api.example" + record.getUser().getImg())
                        .error(R.mipmap.icon_loadimage).into(mImgHeader);
                mTitle.setText(record.getName());
                mLocation.setText(record.getFull_address());
                mGoodComm.setText("好评率\t\t" + record.getFavourable_per() + "%");
                mCount.setText("成交总量\t\t" + record.getFinish_num());

                mServiceCount.setText("服务数量\t\t" + record.getService_num());
                mCaseCount.setText("案例数量\t\t" + record.getExample_num());
                // An empty attention field picks the default focus icon, and any other value picks
                // the followed icon.
                if (MyUtil.isEmpty(record.getAttention())) {
                    changeIcon(mFocus, R.mipmap.icon_sd_focus_default);
                } else {
                    changeIcon(mFocus, R.mipmap.icon_sd_focus);
                }
                title = record.getName();
                img = record.getImg();
                // Setting mUserId here is what lets chat() proceed past its early return.
                mUserId = bean.getData().getRecord().getUser().getId();
                userName = bean.getData().getRecord().getUser().getName();
                // Dismissed last, so the dialog stays up until every view has been filled.
                dismissDialog();
            }

            @Override
            public void onError(String errors) {
                refreshLayout.setRefreshing(false);
                MyToast.show(context,errors);
                dismissDialog();
            }
        });
    }

    @Override
    public void updateUI() {

    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.sd_back:
                finish();
                break;
            case R.id.sd_focus:
                changeFocus();
                break;
            case R.id.sd_chat:
                chat();
                break;
            default:
                break;
        }
    }

    private void chat() {

        if (mUserId == 0) {
            return;
        }

        // The cached "userId" string is parsed to an int and compared with the owner; equal ids
        // show the "can't chat with yourself" prompt instead.
        if (mUserId != Integer.parseInt(ACache.get(context).getAsString("userId"))) {

            // The friend request fires five seconds later whether or not the chat screen opens,
            // sending the current user's id and then the owner's id.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFriend(mUserId, ACache.get(context).getAsString("userId"));
                }
            }, 5000);

            // Request code 99 matches the one checked in onRequestPermissionsResult, which runs
            // the same login check and startToChat when the grant result arrives.
            if (RequestPermission.audioPermission(context,99)){
                if (!DemoHelper.getInstance().isLoggedIn()) {

                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                    return;
                }
                // start chat acitivity
                startToChat();
            }
        } else {
            // The prompt's confirm button only closes the prompt; nothing else happens.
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
     * Here id is the store owner's user id, not the store id field it shadows, and userId is the
     * current user; the outcome is only logged.
     */
    private void addFriend(int id, String userId) {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        // The token is read from the same ACache as the user id and appended as a query parameter.
        apiHttp.GetByString("http://api.example/index.php/api/im/add-friend/" + userId + "/" + id + "?token=" +
                ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {

            @Override
            public void onApiSuccess(Object s) {
                Debug.e("------addFriend------" + s);

            }

            @Override
            public void onApiError(String error) {
                Debug.e("-------errors------" + error);


            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The granted branch mirrors chat(): it checks the IM login first, then opens the chat; a
        // denial is only logged.
        if (requestCode == 99){

            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (!DemoHelper.getInstance().isLoggedIn()) {

                    MyToast.show(context, "聊天服务器登录失败，请重新登录！");
                    return;
                }
                // start chat acitivity
                startToChat();

            }else {

                Debug.e("权限被拒绝");
            }

        }

    }

    /**
     * The owner id goes in as a string, together with the store title, store image and owner name
     * saved by the last successful load.
     */
    private void startToChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", mUserId + "");
        intent.putExtra("img", img);
        intent.putExtra("title", title);
        intent.putExtra("userName", userName);
        startAct(intent, ChatActivity.class);
    }

    /**
     * This id parameter is a drawable resource and shadows the store id field.
     */
    private void changeIcon(TextView textView, @DrawableRes int id) {
        Drawable drawable = getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the drawable above the text; setCompoundDrawables draws with the bounds set just
        // before, which is why that step is required.
        textView.setCompoundDrawables(null, drawable, null, null);

    }

    /**
     * Pages come straight from the outer mFragments list and titles from mTitles, so getItem hands
     * back the same fragment instances rather than new ones.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private void changeFocus() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id + "");
        // The store id is sent as a string; a status of 1 carries the new follow state as the
        // boolean "result" inside the "url" object.
        apiHttp.postToString("http://api.example/index.php/api/store/attention", "2", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                String result = resultData.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {
                        JSONObject url = jsonObject.optJSONObject("url");
                        boolean boo = url.optBoolean("result");
                        // True means the store is now followed and shows the filled icon; false
                        // restores the default icon.
                        if (boo) {
                            changeIcon(mFocus, R.mipmap.icon_sd_focus);
                        } else {
                            changeIcon(mFocus, R.mipmap.icon_sd_focus_default);
                        }
                    } else {
                        // Any status other than 1 leaves the icon unchanged and shows the server's
                        // message.
                        MyToast.show(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                // Network errors leave the icon as it was.
                MyToast.show(context,errors);
            }
        });
    }
}
