/*
 * Builds the home screen: an advert banner, a three-cell grid of counts, and a three-tab ViewPager
 * of child fragments, all inside a pull-to-refresh scroll view. On setup it checks for a newer app
 * version. initData then wires the pager to the tabs and requests the home payload, whose success
 * callback fills the banner and grid. Each child page reports its content height through a
 * callback; the fragment stores one height per page and reapplies it when that page is selected.
 * Pull gestures are forwarded, with the current page index, to three statically held listeners.
 */
package com.melmenia.lykj_button.ui.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melmenia.lykj_button.view.convenientbanner.ConvenientBanner;
import com.melmenia.lykj_button.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.lykj_button.view.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomeFragmentPagerAdapter;
import com.melmenia.lykj_button.adapter.HomeGridViewAdapter;
import com.melmenia.lykj_button.ben.HomeGridBean;
import com.melmenia.lykj_button.ben.HomeGridViewInfo;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.activity.web.WebActivity;
import com.melmenia.lykj_button.ui.frame.homefrag.HomeFragEquipment;
import com.melmenia.lykj_button.ui.frame.homefrag.HomeFragPerson;
import com.melmenia.lykj_button.ui.frame.homefrag.HomeFragScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;

/**
 * The lint check against non-default constructors is suppressed; when Android recreates the
 * fragment it uses the no-argument constructor, so startClickListener is then null and onViewClick
 * falls back to the host activity.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, HomeFragPerson.OnHeightClickListener, HomeFragEquipment.OnHeightClickListener
        , HomeFragScene.OnHeightClickListener, ApiCallback {
    public HomeFragment() {
    }

    ConvenientBanner convenientBanner;
    GridView gridView;
    TabLayout tab;
    ViewPager viewPager;
    PullToRefreshScrollView pullToRefreshScrollView;
    List<BaseFragment> fragmentList;
    /**
     * 默认的高度
     */
    private int oneHeight = 0;
    /**
     * Last reported heights of pages 1 and 2, written by setEquipmentHeight and setSceneHeight and
     * reapplied in onPageSelected; 0 until a page reports.
     */
    private int twoHeight = 0;
    private int threeHeight = 0;
    private OnStartClickListener startClickListener;

    /**
     * Grid cells for the three counts, replaced by a new list on each successful home response.
     */
    List<HomeGridBean> data;

    public HomeFragment(OnStartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_home;
    }

    @Override
    public void initView() {

        //版本更新
        updateVersion();

        //隐藏头部
        hideHeader();

        // These casts must match the view types declared in fgt_home, otherwise a
        // ClassCastException is thrown here.
        convenientBanner = (ConvenientBanner) getView(R.id.home_convenientBanner);
        gridView = (GridView) getView(R.id.home_gridView);
        tab = (TabLayout) getView(R.id.home_tab);
        viewPager = (ViewPager) getView(R.id.home_viewPager);
        pullToRefreshScrollView = (PullToRefreshScrollView) getView(R.id.refresh_scrollView);

        // The banner takes focus while the tab and pager are made non-focusable; the same sequence
        // is repeated in each set*Height method after the pager is resized.
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();

        tab.setFocusable(false);
        viewPager.setFocusable(false);

        // BOTH enables pull-down and pull-up, both of which the listener installed in requestData
        // handles.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // These two ids are the ones handled in onViewClick.
        getViewAndClick(R.id.look_service);
        getViewAndClick(R.id.release_demand);
    }

    /**
     * =================================更新版本=====================================
     */

    private String apkUrl;

    /**
     * 更新版本
     */
    private void updateVersion() {
        // The stored token is appended as a query parameter, and the reply is read as data.record.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/check-version?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {

                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    JSONObject jsonObject1 = object.optJSONObject("data").optJSONObject("record");
                    if (jsonObject1 != null) {
                        // Kept in a field so the dialog's click handler, which runs later, can
                        // build the download link.
                        apkUrl = jsonObject1.optString("uri");
                        //版本更新
                        if (jsonObject1.optInt("version_num") > context.getSharedPreferences(
                                "first", 0)
                                .getInt("version", 0)) {
                            // A prompt is built only when the server's version_num is strictly
                            // greater than the int stored under version in the first preferences
                            // (default 0): server 5 against stored 4 prompts, 5 against 5 does
                            // not.
                            final CommonDialog dialog = new CommonDialog(context, "检测到新版本，是否更新？");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转到浏览器下载
                                    Intent intent = new Intent();
                                    // ACTION_VIEW with the host plus the relative uri hands the
                                    // link to whichever app handles it, usually a browser.
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("http://app-server.example" + apkUrl);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed and no prompt is built.
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("------errors------" + errors);
            }
        });
    }

    @Override
    public void initData() {
        // Titles go to the adapter in the same order as fragmentList, so tab i shows title i.
        String[] titleList = {"人才", "器材", "场景"};

        fragmentList = new ArrayList<>();
        // Each child gets this fragment as its height callback, which is how the set*Height
        // methods are reached.
        fragmentList.add(new HomeFragPerson(this));
        fragmentList.add(new HomeFragEquipment(this));
        fragmentList.add(new HomeFragScene(this));

        HomeFragmentPagerAdapter fragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(fragmentPagerAdapter);

        // With three pages, a limit of 3 keeps every page retained instead of destroyed when it
        // goes off screen.
        viewPager.setOffscreenPageLimit(3);
        tab.setupWithViewPager(viewPager);

        // Needed for onPageSelected to swap in the stored height on tab changes.
        viewPager.addOnPageChangeListener(this);

        //展示progressBar
        showLoading();

        // The loading state shown above ends through showCView in either onApiSuccess or
        // onApiError.
        requestData();
    }

    @Override
    public void requestData() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // All three listeners receive the same current index, so the index, not which
                // listener is called, tells a receiver which page is showing.
                listener.pullDown(viewPager.getCurrentItem());
                listener1.pullDown(viewPager.getCurrentItem());
                listener2.pullDown(viewPager.getCurrentItem());

                // Completion is signalled right after dispatch, so the refresh indicator closes
                // without waiting for any page to finish loading.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                listener.pullUp(viewPager.getCurrentItem());
                listener1.pullUp(viewPager.getCurrentItem());
                listener2.pullUp(viewPager.getCurrentItem());

                pullToRefreshScrollView.onRefreshComplete();
            }
        });

        ApiHttp apiHttp = new ApiHttp();
        // Passing this routes the reply to this fragment's onApiSuccess and onApiError.
        apiHttp.GetByString("http://app-server.example/index.php/api/index/index?token=" + ACache.get(getActivity()).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    //--------------------------------网络回调---------------------------------------
    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("------>>" + resultData);
        showCView();

        Gson gson = new Gson();
        // The whole reply maps to HomeGridViewInfo; its advs list feeds the banner and its counts
        // feed the grid.
        HomeGridViewInfo bean = gson.fromJson(resultData.toString(), HomeGridViewInfo.class);

        for (int i = 0; i < bean.getData().getAdvs().size(); i++) {
            // Each advert img is relative and gets the server host prefixed; URLs are appended to
            // imgData, which is not cleared first.
            imgData.add("http://app-server.example" + bean.getData().getAdvs().get(i).getImg());
        }
        setBanner();

        data = new ArrayList<>();
        // Cells appear in this fixed order: book count, demand count, user count, each with its
        // icon and label.
        data.add(new HomeGridBean(bean.getData().getBook_count(), R.mipmap.icon_turnover, "交易额"));
        data.add(new HomeGridBean(bean.getData().getDemand_count(), R.mipmap.icon_need, "需求量"));
        data.add(new HomeGridBean(bean.getData().getUser_count(), R.mipmap.icon_member, "会员数"));

        HomeGridViewAdapter gridViewAdapter = new HomeGridViewAdapter(getActivity(), data);
        gridView.setAdapter(gridViewAdapter);
        // A transparent ColorDrawable replaces the grid's default pressed highlight.
        gridView.setSelector(new ColorDrawable(0));
    }

    @Override
    public void onApiError(String errors) {
        showCView();

        Debug.e("--home-->" + errors);
    }


    //--------------------------------------初始化convenientBanner------------------

    /**
     * 轮播图片的地址
     */
    List<String> imgData = new ArrayList<>();

    /**
     * One holder per banner page; createView must run before UpdateUI, because UpdateUI loads into
     * the ImageView that createView stored.
     */
    class HomeTopImageViewHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // If the image fails to load, Glide shows icon_loadimage instead.
            Glide.with(context).load(data).error(R.mipmap.icon_loadimage).into(imageView);
        }
    }

    private void setBanner() {
        // The banner pages come from imgData; turning starts automatically, and the two indicator
        // images (normal, selected) are centred horizontally.
        convenientBanner.setPages(new CBViewHolderCreator<HomeTopImageViewHolder>() {
            @Override
            public HomeTopImageViewHolder createHolder() {
                return new HomeTopImageViewHolder();
            }
        }, imgData)
                //自动滚动
                .startTurning(2000)
                .setPageIndicator(new int[]{R.mipmap.icon_home_indicator_nomal, R.mipmap.icon_home_indicator_selected})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    //-----------------------------------mViewPager 页面滑动监听---------------------------

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Applies the height stored for the chosen page: a page that has not reported yet still
        // holds 0 and gets zero height, and a position above 2 leaves the height unchanged.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        switch (position) {
            case 0:
                params.height = oneHeight;
                break;
            case 1:
                params.height = twoHeight;
                break;
            case 2:
                params.height = threeHeight;
                break;
        }
        viewPager.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 动态设置viewPager的高度
     *
     * @param height
     */
    @Override
    public void setPersonnelHeight(int height) {
        // Stored before being applied so onPageSelected can restore it when the user returns to
        // page 0.
        oneHeight = height;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);

        //先获取焦点
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();

        tab.setFocusable(false);
        viewPager.setFocusable(false);
    }

    /**
     * 动态设置viewPager的高度
     *
     * @param height
     */
    @Override
    public void setEquipmentHeight(int height) {
        // Same as setPersonnelHeight, but for page 1, the equipment tab.
        twoHeight = height;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
        //先获取焦点
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();

        tab.setFocusable(false);
        viewPager.setFocusable(false);
    }

    /**
     * 动态设置viewPager的高度
     *
     * @param height
     */
    @Override
    public void setSceneHeight(int height) {
        // Same pattern for page 2, the scene tab, via threeHeight.
        threeHeight = height;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);

        //先获取焦点
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();

        tab.setFocusable(false);
        viewPager.setFocusable(false);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.look_service:
                // A listener from the constructor takes priority; otherwise the host activity is
                // used if it implements OnStartClickListener, and if neither applies the click
                // does nothing.
                if (startClickListener == null && getActivity() instanceof OnStartClickListener) {
                    startClickListener = (OnStartClickListener) getActivity();
                }
                if (startClickListener != null) {
                    startClickListener.start();
                }
                break;
            case R.id.release_demand:
                // startAct comes from BaseFragment and opens WebActivity.
                startAct(WebActivity.class);
                break;
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    /**
     * 启动接口
     */
    public interface OnStartClickListener {
        void start();
    }

    /**
     * 将人才中的监听设置到最外层
     */

    //==================================================================

    private static OnConClickListener listener;

    /**
     * Three interfaces with identical methods exist so each page can register its own listener
     * through a separate setListener overload.
     */
    public interface OnConClickListener {
        void pullUp(int position);

        void pullDown(int position);
    }

    /**
     * The field is static, so the listener outlives this fragment instance, and each call replaces
     * the previous listener of the same type.
     */
    public static void setListener(OnConClickListener onConClickListener) {
        listener = onConClickListener;
    }

    //==================================================================

    private static OnConClickListener1 listener1;

    public interface OnConClickListener1 {
        void pullUp(int position);

        void pullDown(int position);
    }

    /**
     * The overload is chosen by the parameter type and stores into listener1.
     */
    public static void setListener(OnConClickListener1 onConClickListener) {
        listener1 = onConClickListener;
    }

    //==================================================================

    private static OnConClickListener2 listener2;

    public interface OnConClickListener2 {
        void pullUp(int position);

        void pullDown(int position);
    }

    /**
     * The overload is chosen by the parameter type and stores into listener2.
     */
    public static void setListener(OnConClickListener2 onConClickListener) {
        listener2 = onConClickListener;
    }
}
