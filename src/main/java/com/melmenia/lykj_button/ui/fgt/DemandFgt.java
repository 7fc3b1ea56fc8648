/*
 * Shows a paged list of demand entries under a collapsing header with an auto-scrolling banner,
 * and lets the user narrow the list by area, sort order, category filters and a search keyword.
 * initData starts the banner request and then updateUI, which loads the unfiltered first page and,
 * in parallel, the option lists the area and filter pop-ups are built from. Every pop-up choice or
 * search result goes through filterAndUpdateData, which sets refresh to 1, empties the list,
 * resets page and calls OnlyRequestData with the chosen query parameters. After that,
 * pull-to-refresh and load-more repeat the filtered request, and both request paths append into
 * the shared mData that the adapter displays.
 */
package com.melmenia.lykj_button.ui.fgt;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Demand_list_d_Adapter;
import com.melmenia.lykj_button.bean.BannerBean;
import com.melmenia.lykj_button.bean.Demand_List_itemBean;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;
import com.melmenia.lykj_button.bean.HomeGridViewInfo;
import com.melmenia.lykj_button.bean.NewFilterBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.VideoWebViewAct;
import com.melmenia.lykj_button.ui.activity.plus.New_Activity;
import com.melmenia.lykj_button.ui.activity.plus.TrainTypeActivity;
import com.melmenia.lykj_button.ui.activity.search.Act_SearchPage;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;
import com.melmenia.lykj_button.view.AppBarStateChangeListener;
import com.melmenia.lykj_button.view.convenientbanner.ConvenientBanner;
import com.melmenia.lykj_button.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.lykj_button.view.convenientbanner.holder.Holder;
import com.melmenia.lykj_button.view.popwin.NewFilterPopWin;
import com.melmenia.lykj_button.view.popwin.PickAreaPopWin;
import com.melmenia.lykj_button.view.popwin.SortPopWin_Demand;
import com.melmenia.lykj_button.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

/**
 * Acts as its own load-more, sort-choice, pop-up-dismiss and list-item-click listener, so all of
 * those callbacks below read and write this fragment's fields directly.
 */
public class DemandFgt extends BaseFragment implements
        XRecyclerView.LoadingListener,
        SortPopWin_Demand.OnSortListener,
        PopupWindow.OnDismissListener, Demand_list_d_Adapter.OnDemandClickListener {

    /**
     * Banner entries built from the home request; requestData appends to this list and
     * setBannerParams hands it to the banner.
     */
    private List<BannerBean> imgData = new ArrayList<>();

    private XRecyclerView xRecyclerView;
    /**
     * One-based page number sent with every list request. Load-more increments it before
     * requesting, a filter change or refresh sets it back to 1, and a failed request for a page
     * above 1 steps it back down.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list object, so clearing or appending here and then
     * calling notifyDataSetChanged is how the screen is updated.
     */
    private List<Demand_List_itemBean.DataBean> mData = new ArrayList<>();
    private Demand_list_d_Adapter adapter;
    private RadioButton filter, area, sort;
    private SortPopWin_Demand sortPopWin;
    /**
     * Chosen row of the sort pop-up, -1 while nothing has been chosen; passed to the pop-up each
     * time it opens so it shows the current choice.
     */
    private int sortPos = -1;
    private PickAreaPopWin areaPopWin;
    /**
     * Left and right column positions of the area pop-up. Left 0 is the "全国" entry that the
     * address request always puts first; right -1 means no right-hand entry is chosen.
     */
    private int aLPos = 0, aRPos = -1;
    /**
     * Province, city and sort ids for the filtered request; an empty string means the parameter is
     * left out of the query.
     */
    private String mProvStr = "", mCityStr = "", idSort = "";
    private TextView img_nothing;
    /**
     * Keyword returned by the search page; OnlyRequestData sends it Uri-encoded as keyword only
     * when it is non-empty.
     */
    private String title_serch = "";
    private LinearLayout layout_search;
    //筛选
    private List<String> mListFilterTitle = new ArrayList<>();
    /**
     * Top-level category ids in response order. Positions 0, 1 and 2 are used to fetch the tag,
     * device and scene lists, so the category response needs at least three entries.
     */
    private List<String> mListFilterTitleId = new ArrayList<>();
    /**
     * Sent as category_id and sub_category_id; both are set in the filter pop-up's confirm
     * callback and cleared by initValue.
     */
    private String cate1Id, cate2Id;
    private List<String> mTagGradeId = new ArrayList<>();
    private ConvenientBanner banner;
    /**
     * Option lists for the filter pop-up, each filled by its own request with a leading "不限" entry
     * whose id is "0". showFilterPop refuses to open until all four are non-empty.
     */
    private List<NewFilterBean> ageList = new ArrayList<NewFilterBean>();
    private List<NewFilterBean> tagList = new ArrayList<NewFilterBean>();
    private List<NewFilterBean> deviceList = new ArrayList<NewFilterBean>();
    private List<NewFilterBean> sceneList = new ArrayList<NewFilterBean>();
    /**
     * Which of the three filter groups was last confirmed; onConfirm maps 0, 1 and 2 to different
     * category_id values.
     */
    private int topPos = 0;
    private String ageId, sexId;
    private String priceId;
    /**
     * Row chosen in each filter group, -1 for none. They are written back into the pop-up each
     * time it opens and reset by initValue.
     */
    private int mSexP = -1, mAgeP = -1, mTagP = -1, mPriceP = -1, mDeviceP = -1, mSceneP = -1;
    private List<NewFilterBean> sexList;
    private List<NewFilterBean> priceList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * 0 while the list shows the plain unfiltered request and 1 once filterAndUpdateData has run;
     * pull-to-refresh and load-more use it to pick which request to repeat. Only
     * filterAndUpdateData assigns it in this class.
     */
    private int refresh = 0;
    private MainActivity mActivity;
/**
 * Keeps the hosting activity. The lint suppression covers a fragment constructor that takes
 * arguments, which the framework cannot call when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
    public DemandFgt(MainActivity mActivity) {
        this.mActivity=mActivity;
    }
    /**
     * No-argument constructor, the one the framework uses when it instantiates the fragment
     * itself.
     */
    public DemandFgt() {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    public int initLayoutId() {
        return R.layout.fgt_demad;
    }

    public void initView() {
        hideHeader();
        banner = (ConvenientBanner) getView(R.id.banner);

        xRecyclerView = (XRecyclerView) getView(R.id.recyc);
        // The list's own pull-to-refresh is turned off so that only the surrounding
        // SwipeRefreshLayout reacts to a downward pull; load-more stays active.
        xRecyclerView.setPullRefreshEnabled(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.layout);
        // The refresh spinner scales while it moves from -20 to 100 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager reports 0 for idle, 1 for dragging and 2 for settling, so this matches
                // only while the user is dragging the banner and stops a sideways swipe from
                // starting a refresh. The app bar offset listener below is what enables it again.
                if (state > 0 && state < 2) {
                    mSwipeRefreshLayout.setEnabled(false);//禁止下拉刷新
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading; refresh decides whether the plain or the
                // filtered request is repeated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Plain mode: empties the list, goes back to page 1 and re-runs updateUI,
                        // which also re-fetches the filter option lists and rebuilds the area
                        // pop-up. The loading dialog is dismissed in either callback of the list
                        // request.
                        if (refresh == 0) {
                            mData.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            page = 1;
                            updateUI();
                            showDialog();
                        } else if (refresh == 1) {
                            mData.clear();
                            adapter.notifyDataSetChanged();
                            setSearch();
                            filterAndUpdateData();

                        }
                    }
                }, 1000);
            }
        });
        appBarLayout = (AppBarLayout) getView(R.id.appbar);
        // Created before the scroll listener because that listener reads its first visible
        // position; the same manager is set on the list further down.
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, the app bar is expanded if the list is empty, or if it
                    // holds more than one item and position 0 is fully visible. For example,
                    // scrolling a ten-item list back to the top brings position 0 into view and
                    // the header opens.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int mFirstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                        if (mData.size() > 1) {
                            if (mFirstVisibleItem == 0) {
                                appBarLayout.setExpanded(true, true);
                            }
                        }

                        if (mData.size() == 0) {
                            appBarLayout.setExpanded(true, true);
                        }
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded and negative values mean it
                // is partly or fully collapsed, so pull-to-refresh is only allowed with the header
                // fully open.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);//打开下拉刷新
                } else {
                    mSwipeRefreshLayout.setEnabled(false);//禁止下拉刷新
                }
            }
        });


        layout_search = (LinearLayout) getView(R.id.demend_search);
        img_nothing = (TextView) getView(R.id.img_nothing);

        // Has to run after appBarLayout, layout_search and banner are assigned above, because the
        // listener it adds uses all three.
        initListener();
        // onViewClick switches on these three ids to open the filter, area and sort pop-ups.
        filter = (RadioButton) getViewAndClick(R.id.demand_filter);
        area = (RadioButton) getViewAndClick(R.id.demand_nation);
        sort = (RadioButton) getViewAndClick(R.id.demand_sort);

        xRecyclerView.setLayoutManager(manager);

        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLoadingMoreProgressStyle(-1);

        getView(R.id.button_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(TrainTypeActivity.class);
            }
        });
        getView(R.id.latest_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(New_Activity.class);
            }
        });

        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Act_SearchPage.class);
                intent.putExtra("type", "demand");
                // Request code 100 is matched in onActivityResult, where the returned keyword
                // starts a filtered reload.
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * Adds a second offset listener that works on expanded, collapsed and in-between states rather
     * than raw offsets. Expanded fades the search bar in from alpha 0 through 0.5 to 1 over 600 ms
     * and keeps the banner turning every 4000 ms; collapsed hides the search bar and stops the
     * banner; in between hides the search bar but keeps the banner turning.
     */
    private void initListener() {//监听appbarlayout的滚动
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(layout_search, "alpha", 0F, 0.5F, 1F);
                    fadeIn.setDuration(600);
                    fadeIn.start();
                    layout_search.setVisibility(View.VISIBLE);
                    banner.startTurning(4000);
                } else if (state == State.COLLAPSED) {
                    //折叠状态

                    layout_search.setVisibility(View.GONE);
                    banner.stopTurning();
                } else {

                    layout_search.setVisibility(View.GONE);
                    banner.startTurning(4000);
                }
            }
        });
    }


    /**
     * The banner request and the list request run independently; neither waits for the other.
     */
    public void initData() {
        requestData();
        updateUI();
    }

    /**
     * Fetches the home data and appends one banner entry per advert, prefixing the host to its
     * image path and pairing it with its location, then builds the banner from imgData. Errors are
     * ignored, so the banner stays empty.
     */
    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api-host.example/index.php/api/index/index?token="+ACache.get(getActivity()).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                HomeGridViewInfo bean = gson.fromJson(resultData.toString(), HomeGridViewInfo.class);
                for (int i = 0; i < bean.getData().getAdvs().size(); i++) {
                    imgData.add(new BannerBean("http://api-host.example" + bean.getData().getAdvs().get(i).getImg(), bean.getData().getAdvs().get(i).getLocation()));
                }
                setBannerParams();

            }

            @Override
            public void onApiError(String errors) {
            }
        });
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp();
        // Unfiltered list request: only token and page number are sent.
        apiHttp.GetByString("http://api-host.example/index.php/api/demand/index?token="+ACache.get(context).getAsString("token")+"&page=" + page, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                dismissDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                Demand_List_itemBean bean = gson.fromJson(resultData.toString(), Demand_List_itemBean.class);

                // An empty later page only shows a toast and appends nothing. An empty first page
                // falls through so the placeholder below can be shown.
                if (page > 1 && MyUtil.isEmpty(bean.getData())) {
                    MyToast.show(context, "暂无更多数据");
                } else {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        mData.add(bean.getData().get(i));
                    }
                    // The placeholder is shown only when the first page leaves the list empty; any
                    // data, or any later page, hides it.
                    if (mData.size() == 0 && page == 1) {
                        img_nothing.setVisibility(View.VISIBLE);
                    } else {
                        img_nothing.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first successful response, bound to mData and
                    // given this fragment as item click listener; later responses only notify it.
                    if (adapter == null) {
                        adapter = new Demand_list_d_Adapter(context, mData);
                        xRecyclerView.setAdapter(adapter);
                        adapter.setListener(DemandFgt.this);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onApiError(String errors) {
                // Rolls page back so the next load-more asks for the same page again; page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                dismissDialog();
            }
        });
        ApiHttp apiHttp1 = new ApiHttp();
        // Loads the top-level categories first, because the tag, device and scene requests inside
        // its success callback need their ids.
        apiHttp1.GetByList("http://api-host.example/index.php/api/api-category?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;
                    mListFilterTitle.clear();
                    mListFilterTitleId.clear();
                    for (int i = 0; i < listTitle.size(); i++) {
                        mListFilterTitle.add(listTitle.get(i).get("name"));
                        mListFilterTitleId.add("" + listTitle.get(i).get("id"));
                    }

                    // The tag, age, device and scene requests start together once the category ids
                    // are stored; each clears its list and refills it, so repeated calls don't
                    // duplicate entries.
                    ApiHttp apiHttp2 = new ApiHttp();
                    apiHttp2.GetByList("http://api-host.example/index.php/api/api-category?id=" + mListFilterTitleId.get(0) + "&token="
                                    + ACache.get(context).getAsString("token"),
                            new ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    if (resultData != null) {
                                        List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;
                                        tagList.clear();
                                        tagList.add(new NewFilterBean("0", "不限", false));
                                        for (int i = 0; i < listTitle.size(); i++) {
                                            tagList.add(new NewFilterBean("" + listTitle.get(i).get("id"), listTitle.get(i).get("name"), false));
                                        }
                                    }
                                }

                                @Override
                                public void onApiError(String errors) {
                                    MyToast.show(context, errors);
                                }
                            });

                    ApiHttp apiHttp3 = new ApiHttp();
                    apiHttp3.GetByList("http://api-host.example/index.php/api/index/age?token="+ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;

                                ageList.clear();
                                ageList.add(new NewFilterBean("0", "不限", false));
                                for (int i = 0; i < listTitle.size(); i++) {
                                    // Age entries take their label from the "num" field rather
                                    // than "name".
                                    ageList.add(new NewFilterBean("" + listTitle.get(i).get("id"), listTitle.get(i).get("num"), false));
                                }
                            }
                        }

                        @Override
                        public void onApiError(String errors) {
                            MyToast.show(context, errors);
                        }
                    });

                    ApiHttp apiHttp4 = new ApiHttp();
                    apiHttp4.GetByList("http://api-host.example/index.php/api/api-category?id=" + mListFilterTitleId.get(1) + "&token="
                                    + ACache.get(context).getAsString("token"),
                            new ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    if (resultData != null) {
                                        List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;
                                        deviceList.clear();
                                        deviceList.add(new NewFilterBean("0", "不限", false));
                                        for (int i = 0; i < listTitle.size(); i++) {
                                            deviceList.add(new NewFilterBean("" + listTitle.get(i).get("id"), listTitle.get(i).get("name"), false));
                                        }
                                    }
                                }

                                @Override
                                public void onApiError(String errors) {
                                    MyToast.show(context, errors);
                                }
                            });


                    ApiHttp apiHttp5 = new ApiHttp();
                    apiHttp5.GetByList("http://api-host.example/index.php/api/api-category?id=" + mListFilterTitleId.get(2) + "&token="
                                    + ACache.get(context).getAsString("token"),
                            new ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    if (resultData != null) {
                                        List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;
                                        sceneList.clear();
                                        sceneList.add(new NewFilterBean("0", "不限", false));
                                        for (int i = 0; i < listTitle.size(); i++) {
                                            sceneList.add(new NewFilterBean("" + listTitle.get(i).get("id"), listTitle.get(i).get("name"), false));
                                        }
                                    }
                                }

                                @Override
                                public void onApiError(String errors) {
                                    MyToast.show(context, errors);
                                }
                            });
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, errors);
            }
        });
        ApiHttp apiHttp6 = new ApiHttp();
        apiHttp6.GetByList("http://api-host.example/index.php/api/index/level?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    List<HashMap<String, String>> listTitle = (List<HashMap<String, String>>) resultData;

                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });

        // Uses a separate ApiHttp class that takes a context; its address list is the only source
        // for the area pop-up, so the area button does nothing until this succeeds.
        com.melmenia.lykj_button.util.http.ApiHttp apiHttp7 = new com.melmenia.lykj_button.util.http.ApiHttp(context);
        apiHttp7.getToList("http://api-host.example/index.php/api/api-address", "pop2", new com.melmenia.lykj_button.util.http.ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> list = (List<HashMap<String, String>>) resultData;
                List<FilterAreaLeftBean> dataLeft = new ArrayList<>();
                // The left column always starts with "全国" (id "0", selected), which is why aLPos
                // starts at 0.
                dataLeft.add(new FilterAreaLeftBean("全国", "0", true));
                for (int i = 0; i < list.size(); i++) {
                    dataLeft.add(new FilterAreaLeftBean(list.get(i).get("name"), list.get(i).get("id"), false));
                }
                // The pop-up is rebuilt on every successful response, opening on the stored left
                // and right positions.
                areaPopWin = new PickAreaPopWin(context, area, dataLeft, aLPos, aRPos);
                areaPopWin.setOnDismissListener(DemandFgt.this);
                areaPopWin.setListener(new PickAreaPopWin.OnFilterListener() {
                    @Override
                    public void onFilterSelect(String ls, String rs, int lp, int rp, String lId, String rId) {
                        // When the right-hand choice is "全部" the button shows the left-hand name
                        // instead. For example, picking a province together with its "全部" entry
                        // labels the button with the province name, and the right id is still
                        // stored as the city filter.
                        String text = rs.equals("全部") ? ls : rs;
                        area.setText(text);
                        aLPos = lp;
                        aRPos = rp;
                        mProvStr = lId;
                        mCityStr = rId;

                        filterAndUpdateData();
                    }
                });
            }

            @Override
            public void onError(String errors) {

            }
        });

        // Sex and price options are fixed lists rebuilt each time updateUI runs; their ids, "0" to
        // "2" and "0" to "5", are what is sent as sex and price.
        sexList = new ArrayList<NewFilterBean>();
        sexList.add(new NewFilterBean("0", "不限", false));
        sexList.add(new NewFilterBean("1", "男", false));
        sexList.add(new NewFilterBean("2", "女", false));
        priceList = new ArrayList<NewFilterBean>();
        priceList.add(new NewFilterBean("0", "不限", false));
        priceList.add(new NewFilterBean("1", "0-1000", false));
        priceList.add(new NewFilterBean("2", "1000-5000", false));
        priceList.add(new NewFilterBean("3", "1000-5000", false));
        priceList.add(new NewFilterBean("4", "5000-10000", false));
        priceList.add(new NewFilterBean("5", "10000以上", false));
    }

    /**
     * Stores the chosen row, label and id, then reloads page 1 through the filtered request with
     * the new sort.
     */
    @Override
    public void onSortSelect(String s, String id, int pos) {
        sortPos = pos;
        sort.setText(s);
        idSort = "" + id;

        filterAndUpdateData();
    }

    /**
     * Opening a pop-up marks its button selected; onDismiss clears that mark.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.demand_nation:
                // The area pop-up only opens once the address request has created it; the stored
                // positions are pushed into it first so it reflects the last choice.
                if (areaPopWin != null) {
                    areaPopWin.setrPos(aRPos);
                    areaPopWin.setFirstLPos(aLPos);
                    areaPopWin.show();
                    area.setSelected(true);
                }
                break;
            case R.id.demand_sort:
                // The sort pop-up is created once and reused; its position is refreshed before
                // every show.
                if (sortPopWin == null) {
                    sortPopWin = new SortPopWin_Demand(context, sort, sortPos);
                    sortPopWin.setListener(this);
                    sortPopWin.setOnDismissListener(this);
                }
                sortPopWin.setPos(sortPos);
                sortPopWin.show();
                sort.setSelected(true);
                break;
            case R.id.demand_filter:
                showFilterPop();
                break;
        }
    }

    /**
     * Returns without showing anything until the age, tag, device and scene lists have all loaded.
     * A new pop-up is built on each open and given the last confirmed group and rows.
     */
    private void showFilterPop() {
        if (MyUtil.isEmpty(ageList))
            return;
        if (MyUtil.isEmpty(tagList))
            return;
        if (MyUtil.isEmpty(deviceList))
            return;
        if (MyUtil.isEmpty(sceneList))
            return;


        NewFilterPopWin win = new NewFilterPopWin(context, ageList, tagList, deviceList, sceneList,sexList,priceList);

        win.setTopP(topPos);
        win.setSexP(mSexP);
        win.setAgeP(mAgeP);
        win.setTagP(mTagP);
        win.setPriceP(mPriceP);
        win.setDeviceP(mDeviceP);
        win.setSceneP(mSceneP);
        win.showPopWin(getActivity());
        win.setListener(new NewFilterPopWin.OnFilterConfirm() {
            @Override
            public void onConfirm(int topP, int sexP, int ageP, int tagP, int priceP, int deviceP, int sceneP,String mSexId, String mAgeId, String mTagId, String mPriceId, String mDeviceId, String mSceneId) {
                topPos = topP;
                mSexP = sexP;
                mAgeP = ageP;
                mTagP = tagP;
                mPriceP = priceP;
                mDeviceP = deviceP;
                mSceneP = sceneP;

                priceId = mPriceId;
                ageId = mAgeId;
                sexId = mSexId;

                // Group 0 keeps age and sex and uses the tag id with category "4". Groups 1 and 2
                // clear age and sex and use the device or scene id with category "5" or "6". The
                // price id is kept for every group, and a value outside 0 to 2 leaves both
                // category ids unchanged.
                switch (topP) {
                    case 0:
                        cate1Id = "4";
                        cate2Id = mTagId;
                        filter.setText("人才");
                        break;
                    case 1:

                        ageId = "";
                        sexId = "";
                        cate1Id = "5";//器材
                        cate2Id = mDeviceId;
                        filter.setText("器材");
                        break;
                    case 2:
                        ageId = "";
                        sexId = "";
                        cate1Id = "6";
                        cate2Id = mSceneId;
                        filter.setText("场景");
                        break;
                }

                filterAndUpdateData();
            }
        });
    }


    //重置筛选条件和按钮文字
    private void setSearch() {
        // Only the request fields, page, keyword and filter rows are reset. sortPos, aLPos, aRPos
        // and topPos are left as they were, so the pop-ups reopen on their last positions.
        initValue();
        area.setText("区域");
        filter.setText("筛选");
        sort.setText("智能排序");
    }

    /**
     * Switches refresh and load-more to the filtered request from now on, empties the list, goes
     * back to page 1 and requests it. The null check covers a filter chosen before any list
     * response has created the adapter.
     */
    private void filterAndUpdateData() {
        refresh = 1;
        mData.clear();
        page = 1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        OnlyRequestData();
    }

    /**
     * Adds one query parameter for each non-empty filter field; token and page are always sent.
     * For example, with only a province id and a sort id set on page 1, the query has province_id,
     * sort, token and page.
     */
    private void OnlyRequestData() {
        final ApiHttp apiHttp = new ApiHttp();
        if (!TextUtils.isEmpty(mProvStr)) {
            apiHttp.putUrl("province_id", mProvStr);
        }
        if (!TextUtils.isEmpty(mCityStr)) {
            apiHttp.putUrl("city_id", mCityStr);
        }
        if (!TextUtils.isEmpty(idSort)) {
            apiHttp.putUrl("sort", idSort);
        }
        if (!TextUtils.isEmpty(cate1Id)) {
            apiHttp.putUrl("category_id", cate1Id);
        }
        if (!TextUtils.isEmpty(cate2Id)) {
            apiHttp.putUrl("sub_category_id", cate2Id);
        }
        if (!TextUtils.isEmpty(priceId)) {
            apiHttp.putUrl("price", priceId);
        }
        if (!TextUtils.isEmpty(ageId)) {
            apiHttp.putUrl("age", ageId);
        }
        if (!TextUtils.isEmpty(sexId)) {
            apiHttp.putUrl("sex", sexId);
        }
        apiHttp.putUrl("token",ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", String.valueOf(page));
        if (!TextUtils.isEmpty(title_serch)) {
            apiHttp.putUrl("keyword", Uri.encode(title_serch));
        }
        apiHttp.getByString("http://api-host.example/index.php/api/demand/index?", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                dismissDialog();
                mSwipeRefreshLayout.setRefreshing(false);

                Gson gson = new Gson();
                Demand_List_itemBean bean = gson.fromJson(resultData.toString(), Demand_List_itemBean.class);

                // Unlike updateUI, an empty later page shows no toast; whatever the response holds
                // is simply appended.
                for (int i = 0; i < bean.getData().size(); i++) {
                    mData.add(bean.getData().get(i));
                }
                if (mData.size() == 0 && page == 1) {  //筛选后为空
                    img_nothing.setVisibility(View.VISIBLE);
                } else {
                    img_nothing.setVisibility(View.GONE);
                }
                if (adapter == null) {
                    adapter = new Demand_list_d_Adapter(context, mData);
                    xRecyclerView.setAdapter(adapter);
                    adapter.setListener(DemandFgt.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("失败："+errors);
                // Same rollback as in updateUI, so a failed load-more can be retried at the same
                // page.
                if (page > 1) {
                    page--;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                dismissDialog();
            }
        });


    }


    /**
     * Opens the detail screen for the entry at the clicked position, passing its id.
     */
    @Override
    public void onItemClick(int pos, String status) {
        Intent intent = new Intent();
        intent.putExtra("id", mData.get(pos).getId());
        startAct(intent, DemandDetailAct.class);
    }

    /**
     * Shared by the area and sort pop-ups, so closing either one clears the selected mark on all
     * three buttons.
     */
    @Override
    public void onDismiss() {
        filter.setSelected(false);
        sort.setSelected(false);
        area.setSelected(false);
    }

    /**
     * Empty strings make OnlyRequestData leave each parameter out; -1 rows make the next filter
     * pop-up open with nothing chosen.
     */
    private void initValue() {
        mProvStr = "";
        mCityStr = "";
        idSort = "";

        cate1Id = "";
        cate2Id = "";

        priceId = "";
        ageId = "";
        sexId = "";
        page = 1;
        title_serch = "";

        mSexP = -1;
        mAgeP = -1;
        mTagP = -1;
        mPriceP = -1;
        mDeviceP = -1;
        mSceneP = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters here: setSearch clears title_serch through initValue, so the keyword has
        // to be read after it or the search would be lost.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //搜索返回数据
            setSearch();
            title_serch = data.getStringExtra("title");
            // The list is only non-empty after a successful response, and that response created
            // the adapter, so the adapter exists when this runs.
            if (mData.size() != 0) {
                mData.clear();
                adapter.notifyDataSetChanged();
            }
            filterAndUpdateData();
        }
    }

    /**
     * 顶部轮播图
     */
    public class MallImageHolderView implements Holder<BannerBean> {
        /**
         * Each banner page gets its own holder and therefore its own ImageView.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // Stretches the image to fill the banner without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final BannerBean data) {
            // Loads the page image and routes a click by substrings of its location, first match
            // wins: service, example, store, demand, otherwise the whole URL goes to the web view.
            // The first four branches parse the last path segment as an int, e.g. ".../store/12"
            // gives id 12 for the shop detail screen, so that segment must be a whole number.
            Glide.with(context).load(data.getImg()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = data.getUrl();
                    String[] split = url.split("/");
                    Intent intent = new Intent();
                    if (url.contains("service")) {
                        intent.putExtra("id", Integer.parseInt(split[split.length - 1]));
                        intent.putExtra("name", "item");
                        startAct(intent, ShopWebAct.class);
                    } else if (url.contains("example")) {
                        intent.putExtra("id", Integer.parseInt(split[split.length - 1]));
                        intent.putExtra("name", "case");
                        startAct(intent, ShopWebAct.class);
                    } else if (url.contains("store")) {
                        intent.putExtra("id", Integer.parseInt(split[split.length - 1]));
                        startAct(intent, ShopDetailAct.class);
                    } else if (url.contains("demand")) {
                        intent.putExtra("id", Integer.parseInt(split[split.length - 1]));
                        startAct(intent, DemandDetailAct.class);
                    } else {
                        intent.putExtra("url", url);
                        Debug.e("-------__>"+url);
                        startAct(intent, VideoWebViewAct.class);
                    }
                }
            });
        }
    }


    /**
     * 设置banner参数
     */
    private void setBannerParams() {
        banner.setPages(new CBViewHolderCreator<MallImageHolderView>() {
            @Override
            public MallImageHolderView createHolder() {
                return new MallImageHolderView();
            }
        }, imgData)
                .startTurning(4000)
                .setPageIndicator(new int[]{R.mipmap.icon_noover, R.mipmap.icon_over})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    /**
     * Left empty because the list's own pull-to-refresh is disabled; refreshing is handled by the
     * SwipeRefreshLayout listener.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * After a one-second delay, finishes the load-more indicator, moves to the next page and
     * repeats whichever request refresh selects. The notify here runs before the response arrives,
     * and the success callback notifies again once rows are appended.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh == 0) {
                    xRecyclerView.loadMoreComplete();
                    page++;
                    updateUI();
                    adapter.notifyDataSetChanged();
                } else if (refresh == 1) {
                    xRecyclerView.loadMoreComplete();
                    page++;
                    OnlyRequestData();
                    adapter.notifyDataSetChanged();
                }

            }
        }, 1000);
    }
}
