/*
 * Shows a pull-to-refresh grid of service listings, loaded page by page from the service index
 * endpoint, with three header radio buttons that open a region, a sort and a filter popup.
 * requestData loads the plain list, while filterAndUpdateData and OnlyRequestData build a query
 * from the selection fields; the refresh flag decides which of the two the pull gestures repeat.
 * Both paths append parsed beans to the shared mData list through parseJson, then create or notify
 * the single ServiceHallAdapter. updateUI runs on every onStart and reloads the province,
 * category, age and level lists that the popups read. Each header click first resets all
 * selections through initValue, so every popup query starts from defaults.
 */
package com.melmenia.lykj_button.ui.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ServiceHallAdapter;
import com.melmenia.lykj_button.ben.ServiceHallBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.comm.SearchActivity;
import com.melmenia.lykj_button.ui.activity.service.ServiceDetailActivity;
import com.melmenia.lykj_button.view.popwin.DemandFilterPopWin;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.OnPopWindowDismiss;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * The lint suppression is needed because the fragment declares a constructor with an argument next
 * to the empty one.
 */
@SuppressLint("ValidFragment")
public class ServiceFragment extends BaseFragment implements ApiCallback, AdapterView.OnItemClickListener {
    /**
     * Empty-state image that replaces the grid when a first page has no items, a result is null,
     * or a request fails with nothing loaded.
     */
    ImageView imageView;
    private PullToRefreshGridView mGridView;
    private RadioButton mDemandNation;
    private RadioButton mDemandSort;
    private RadioButton mDemandFilter;

    private List<ServiceHallBean> mData;
    private ServiceHallAdapter adapter = null;
    /**
     * One-based page sent with every list request: pull-down sets it to 1, pull-up adds 1, and
     * initValue puts it back to 1 on each header click.
     */
    private int page = 1;
    // 0: plain list requests, 1: filtered list requests
    private int refresh = 0;
    /**
     * Set only by the one-argument constructor and passed to the filter popup builder; it stays
     * null when the system uses the empty constructor.
     */
    private MainActivity mActivity;

    /**
     * Display rows for the province and city wheels; index 0 always holds the prompt row, so a
     * wheel index maps straight to a list index.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    /**
     * Wheel positions picked in the open region popup: -1 means nothing was picked and 0 is the
     * prompt row, and the confirm button treats both as no filter.
     */
    private int provPos = -1;
    private int cityPos = -1;

    /**
     * Query values for OnlyRequestData, all set by initValue; an empty string still sends the
     * parameter with no value, while price and age use "all" as their no-limit value.
     */
    private String mProvStr;
    private String mCityStr;
    private String idSort;
    private String cate1Id;
    private String cate2Id;
    private String levelId;
    private String priceId;
    private String ageId;
    private String sexId;

    /**
     * Reverse maps from display name to id, because the wheels only report a position in the name
     * lists; two places with the same name keep only the id added last.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();

    /**
     * Top-level categories from the category endpoint, filled in step so name and id share a
     * position; only the ids at positions 0, 1 and 2 are read, one per filter tab.
     */
    private List<String> mListFilterTitle = new ArrayList<>();
    private List<String> mListFilterTitleId = new ArrayList<>();
    /**
     * Id lists kept parallel to the matching display lists: each begins with "-1" beside the 不限
     * label, so a popup position indexes both.
     */
    private List<String> mTagJobList0Id = new ArrayList<>();
    private List<String> mTagJobList1Id = new ArrayList<>();
    private List<String> mTagJobList2Id = new ArrayList<>();
    private List<String> mTagAgeListId = new ArrayList<>();
    private List<String> mTagGradeId = new ArrayList<>();
    /**
     * Display lists rebuilt by updateUI; the sex and price lists are filled locally by the
     * init*ListData methods, and the rest are filled by server callbacks.
     */
    private List<String> mTagSexList;
    private List<String> mTagAgeList;
    private List<String> mTagJobList0;
    private List<String> mTagGradeList;
    private List<String> mTagPriceList;

    private List<String> mTagJobList1;
    private List<String> mTagGradeList1;
    private List<String> mTagPriceList1;

    private List<String> mTagJobList2;
    private List<String> mTagGradeList2;
    private List<String> mTagPriceList2;


    /**
     * An empty public constructor is needed when the system re-creates the fragment; mActivity
     * then stays null.
     */
    public ServiceFragment() {
    }

    public ServiceFragment(MainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Overwritten by parseJson with each item's "collect" array, so after a parse it holds the
     * array of the last item read.
     */
    private JSONArray collectArray;


    @Override
    public void onStart() {
        super.onStart();
        // Reloading the tag and province lists on each start means the popups see fresh server
        // data every time the fragment becomes visible again.
        updateUI();
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_service;
    }


    @Override
    public void initView() {
        initHeaderBack(R.string.serviceTitle, R.mipmap.icon_white_search);
        hideHeader();

        imageView = (ImageView) getView(R.id.nothing_data);
        // Views fetched with getViewAndClick are the ones whose ids onViewClick switches on.
        getViewAndClick(R.id.search);
        mGridView = (PullToRefreshGridView) getView(R.id.grid_view);
        mDemandNation=  (RadioButton)getViewAndClick(R.id.demand_nation);
        mDemandSort = (RadioButton)getViewAndClick(R.id.demand_sort);
        mDemandFilter = (RadioButton)getViewAndClick(R.id.demand_filter);


        mGridView.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, which the listener set in initData turns into a
        // reload and a next-page request.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        mData = new ArrayList<>();
        // Both gestures branch on refresh, so once a filter has been applied, reloading and paging
        // keep the filter query instead of falling back to the plain list.
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refresh == 0) {
                    page = 1;
                    // parseJson only appends, so the list is cleared here to make the new page 1
                    // replace the old rows instead of following them.
                    mData.clear();
                    requestData();

                } else if (refresh == 1) {
                    page = 1;
                    mData.clear();
                    OnlyRequestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (refresh == 0) {
                    // The page moves forward before the request is sent; requestData and
                    // OnlyRequestData both read the field when they build the URL.
                    page = page + 1;
                    requestData();
                } else if (refresh == 1) {
                    page = page + 1;
                    OnlyRequestData();
                }
            }
        });

        // The loading view shown here is closed by showCView in either callback.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        // A previous empty result may have hidden the grid, so each request shows it again and
        // hides the empty image.
        mGridView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        ApiHttp apiHttp = new ApiHttp();
        // The token is read from ACache on every call, and sort=2 is the same value
        // filterAndUpdateData uses when no sort has been chosen.
        String url = "http://api.example/index.php/api/service/index?token=" + ACache.get(context).getAsString("token") + "&page=" + page + "&sort=2";
        apiHttp.GetByString(url, this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        mGridView.onRefreshComplete();
        showCView();

        if (resultData == null) {
            mGridView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            String json = resultData.toString();
            parseJson(json);

            // mData is only cleared and appended after initData, never reassigned, so the adapter
            // built over it on the first response is refreshed afterwards with
            // notifyDataSetChanged.
            if (adapter == null) {
                adapter = new ServiceHallAdapter(context, mData);
                mGridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            mGridView.onRefreshComplete();
        }
    }

    /**
     * Appends one ServiceHallBean to mData for each element of the "data" array. The empty image
     * and toast appear only for page 1; on later pages a missing or empty array adds nothing and
     * leaves the grid as it is. A JSONException is printed and swallowed, so beans parsed before
     * it stay in the list.
     */
    private void parseJson(String json) {

        try {
            JSONObject object = new JSONObject(json);
            JSONArray dataArray = object.optJSONArray("data");
            // The null test comes first in the first pair, so length() is never reached on a
            // missing array.
            if ((page == 1 && dataArray == null) || (page == 1 && dataArray.length() == 0)) {
                mGridView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                MyToast.show(context, "暂无数据");
            } else if (dataArray != null) {

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.optJSONObject(i);
                    ServiceHallBean bean = new ServiceHallBean();
                    bean.setId(item.optInt("id"));
                    bean.setTitle(item.optString("title"));
                    // This address is overwritten further down by the joined service areas or by
                    // the no-data text.
                    bean.setAddress(item.optString("address"));
                    bean.setPrice(item.optString("price"));
                    bean.setImg(item.optString("img"));
                    // A JSON null comes back from optString as the text "null", which is stored as
                    // an empty unit name instead.
                    if (item.optString("unit_name").equals("null")) {
                        bean.setUnitName("");
                    } else {
                        bean.setUnitName(item.optString("unit_name"));

                    }

                    // User, level and store are nested objects read with opt calls; the bean
                    // receives them only after all three are filled.
                    ServiceHallBean.User user = new ServiceHallBean.User();
                    JSONObject userObj = item.optJSONObject("user");
                    user.setImg(userObj.optString("img"));
                    user.setName(userObj.optString("name"));
                    user.setPhone(userObj.optString("phone"));


                    JSONObject levelObj = userObj.optJSONObject("level");
                    ServiceHallBean.User.Level level = new ServiceHallBean.User.Level();
                    level.setTitle(levelObj.optString("title"));
                    level.setImg(levelObj.optString("img"));

                    JSONObject storeObj = userObj.optJSONObject("store");
                    ServiceHallBean.User.Store store = new ServiceHallBean.User.Store();
                    store.setAddress(storeObj.optString("address"));
                    store.setFinish_num(storeObj.optString("finish_num"));
                    store.setFavourable_per(storeObj.optString("favourable_per"));

                    user.setLevel(level);
                    user.setStore(store);
                    bean.setUser(user);

                    // Join the service areas as "provincecity/provincecity/..."
                    JSONArray areaArray = item.optJSONArray("has_many_service_area");
                    String address = "";
                    // Example: areas {A, B} and {C, null} build "AB/C/", and the trailing slash is
                    // cut below to give "AB/C". An area with neither name resets the whole string
                    // to "/", dropping earlier areas.
                    for (int j = 0; j < areaArray.length(); j++) {

                        JSONObject areaObj = areaArray.optJSONObject(j);
                        // isNull is true both for a missing key and for a JSON null, so both cases
                        // become a Java null here.
                        String province = areaObj.isNull("province_name") ? null : areaObj.optString("province_name");
                        String city = areaObj.isNull("city_name") ? null : areaObj.optString("city_name");

                        if (province == null && city == null) {
                            address = "/";
                        } else if (province != null && city == null) {
                            address += province + "/";
                        } else if (province == null && city != null) {
                            address += city + "/";
                        } else {
                            address += province + city + "/";
                        }
                    }
                    // "/" comes from an area with no names as the last reset, and "" from an empty
                    // area array; both store the no-data text instead of an address.
                    if (address.equals("/") || address.equals("") || address.length() == 0) {
                        bean.setAddress("暂无数据");
                    } else {
                        // Removes the final slash that every appended area leaves behind.
                        bean.setAddress(address.substring(0, address.length() - 1));
                    }
                    mData.add(bean);

                    collectArray = item.optJSONArray("collect");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        mGridView.onRefreshComplete();
        if (mData.isEmpty()) {
            mGridView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        MyToast.show(context, "服务或网络异常!");
        Debug.e("--ServiceFragment-->" + errors);
    }

    @Override
    public void updateUI() {
        mTagSexList = new ArrayList<>();
        mTagAgeList = new ArrayList<>();
        mTagJobList0 = new ArrayList<>();
        mTagGradeList = new ArrayList<>();
        mTagPriceList = new ArrayList<>();

        mTagJobList1 = new ArrayList<>();
        mTagGradeList1 = new ArrayList<>();
        mTagPriceList1 = new ArrayList<>();

        mTagJobList2 = new ArrayList<>();
        mTagGradeList2 = new ArrayList<>();
        mTagPriceList2 = new ArrayList<>();


        ApiHttp addressHttp = new ApiHttp();
        String provUrl = "http://api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token");
        addressHttp.GetByHashMap(provUrl, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    mProvData.clear();
                    // The prompt row goes in first so province indexes start at 1; the rows after
                    // it follow the iteration order of the returned HashMap, which is unspecified.
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        // The name becomes the key so a wheel pick, which only yields a name, can
                        // be turned back into the id sent as province_id.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务器请求数据失败!");
            }
        });

        ApiHttp categoryHttp = new ApiHttp();
        String category = "http://api.example/index.php/api/api-category?token=" + ACache.get(context).getAsString("token");
        categoryHttp.GetByList(category, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {

                    List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                    for (int i = 0; i < data.size(); i++) {
                        mListFilterTitle.add(data.get(i).get("name"));
                        // Prefixing "" turns the value into a String, and a missing id becomes the
                        // text "null".
                        mListFilterTitleId.add("" + data.get(i).get("id"));
                    }

                    ApiHttp jobHttp0 = new ApiHttp();
                    String jobUrl0 = "http://api.example/index.php/api/api-category?id=" + mListFilterTitleId.get(0) + "&token=" + ACache.get(context).getAsString("token");
                    jobHttp0.GetByList(jobUrl0, new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                                // The 不限 row and its "-1" id keep position 0 as the no-limit
                                // choice, matching the checks in the filter callback.
                                mTagJobList0.add("不限");
                                mTagJobList0Id.add("-1");
                                for (int i = 0; i < data.size(); i++) {
                                    mTagJobList0.add(data.get(i).get("name"));
                                    mTagJobList0Id.add("" + data.get(i).get("id"));
                                }
                            }
                        }

                        @Override
                        public void onApiError(String errors) {

                        }
                    });
                    ApiHttp ageHttp = new ApiHttp();
                    String ageUrl = "http://api.example/index.php/api/index/age?token=" + ACache.get(context).getAsString("token");
                    ageHttp.GetByList(ageUrl, new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                                mTagAgeList.add("不限");
                                mTagAgeListId.add("-1");
                                for (int i = 0; i < data.size(); i++) {
                                    // Age rows are labelled with the "num" field, while the id
                                    // sent as the age parameter comes from the parallel id list.
                                    mTagAgeList.add(data.get(i).get("num"));
                                    mTagAgeListId.add("" + data.get(i).get("id"));
                                }
                            }
                        }

                        @Override
                        public void onApiError(String errors) {

                        }
                    });


                    ApiHttp jobHttp1 = new ApiHttp();
                    String jobUrl1 = "http://api.example/index.php/api/api-category?id=" + mListFilterTitleId.get(1) + "&token=" + ACache.get(context).getAsString("token");
                    jobHttp1.GetByList(jobUrl1, new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                                mTagJobList1.add("不限");
                                mTagJobList1Id.add("-1");
                                for (int i = 0; i < data.size(); i++) {
                                    mTagJobList1.add(data.get(i).get("name"));
                                    mTagJobList1Id.add("" + data.get(i).get("id"));
                                }
                            }
                        }

                        @Override
                        public void onApiError(String errors) {

                        }
                    });

                    ApiHttp jobHttp2 = new ApiHttp();
                    String jobUrl2 = "http://api.example/index.php/api/api-category?id=" + mListFilterTitleId.get(2) + "&token=" + ACache.get(context).getAsString("token");
                    jobHttp2.GetByList(jobUrl2, new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {

                                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                                mTagJobList2.add("不限");
                                mTagJobList2Id.add("-1");
                                for (int i = 0; i < data.size(); i++) {
                                    mTagJobList2.add(data.get(i).get("name"));
                                    mTagJobList2Id.add("" + data.get(i).get("id"));
                                }
                            }
                        }

                        @Override
                        public void onApiError(String errors) {

                        }
                    });
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });

        ApiHttp levelHttp = new ApiHttp();
        String levelUrl = "http://api.example/index.php/api/index/level?token=" + ACache.get(context).getAsString("token");
        levelHttp.GetByList(levelUrl, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                    // The same level titles are copied into the three grade lists, one per filter
                    // tab, and all three share the single id list mTagGradeId.
                    mTagGradeList.add("不限");
                    mTagGradeList1.add("不限");
                    mTagGradeList2.add("不限");
                    mTagGradeId.add("-1");
                    for (int i = 0; i <data.size() ; i++) {
                        mTagGradeList.add(data.get(i).get("title"));
                        mTagGradeList1.add(data.get(i).get("title"));
                        mTagGradeList2.add(data.get(i).get("title"));
                        mTagGradeId.add("" + data.get(i).get("id"));
                    }
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });


    }

    @Override
    public void onViewClick(View v) {
        initValue();
        mDemandNation.setText("区域");
        mDemandSort.setText("智能排序");
        mDemandFilter.setText("筛选");
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent();
                intent.putExtra("type", "service");
                startAct(intent, SearchActivity.class);
                break;
            case R.id.demand_nation:
                // Setting all three buttons to the normal look first, then highlighting the
                // clicked one, leaves exactly one highlighted button.
                setDrawableDown();
                setDrawableUp(mDemandNation);
                showDoublePopWin();
                break;
            case R.id.demand_sort:
                setDrawableDown();
                setDrawableUp(mDemandSort);
                showSortPopWin();
                break;
            case R.id.demand_filter:
                setDrawableDown();
                setDrawableUp(mDemandFilter);
                showFilterPopWin();
                break;
        }

    }

    /**
     * Defaults that mean no filter: empty strings for ids, "all" for price and age, and page 1 so
     * the next filtered request starts from the top.
     */
    private void initValue() {
        mProvStr = "";
        mCityStr = "";
        idSort = "";
        cate1Id = "";
        cate2Id = "";
        levelId = "";
        priceId = "all";
        ageId = "all";
        sexId = "";
        page = 1;
    }

    /**
     * The local sex and price lists are cleared and refilled on every open so repeated opens do
     * not add duplicate rows; the server-filled lists are passed as they stand.
     */
    private void showFilterPopWin() {
        clearList();
        initPersonListData();
        initDeviceListData();
        initSceneListData();


        DemandFilterPopWin filterPopWin = new DemandFilterPopWin.Builder(context, mActivity)
                .mTagSexList(mTagSexList)
                .mTagAgeList(mTagAgeList)
                .mTagJobList(mTagJobList0)
                .mTagGradeList(mTagGradeList)
                .mTagPriceList(mTagPriceList)
                .mTagJobList1(mTagJobList1)
                .mTagGradeList1(mTagGradeList1)
                .mTagPriceList1(mTagPriceList1)
                .mTagJobList2(mTagJobList2)
                .mTagGradeList2(mTagGradeList2)
                .mTagPriceList2(mTagPriceList2)
                .build();

        filterPopWin.showPopWin();
        filterPopWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        });
        // tag is the tab index and p0 to p4 are the picked rows, with -1 meaning nothing picked so
        // the initValue default stays. Tab 0 uses p0 age, p1 sex, p2 job, p3 grade and p4 price;
        // tabs 1 and 2 read only p2 to p4.
        filterPopWin.onTagCheckedListener(new DemandFilterPopWin.OnTagCheckedListener() {
            @Override
            public void onTagCheckedListener(int tag, int p0, int p1, int p2, int p3, int p4) {
                Debug.e("tag:" + tag + " ,p0:" + p0 + " ,p1:" + p1 + " ,p2:" + p2 + " ,p3:" + p3 + " ,p4:" + p4);
                if (tag == 0) {
                    // Each tab sends its own fixed cate_1 value whatever rows were picked.
                    cate1Id = "4";
                } else if (tag == 1) {
                    cate1Id = "5";
                } else if (tag == 2) {
                    cate1Id = "6";
                }
                switch (tag) {
                    case 0:
                        mDemandFilter.setText("人才");
                        if (p4 > -1) {
                            // Price sends the row label itself, such as "1000-5000", while grade,
                            // job and age send the id at the same position in their id lists.
                            if (mTagPriceList.get(p4).equals("不限")) {
                                priceId = "all";
                            } else {
                                priceId = mTagPriceList.get(p4);
                            }
                        }

                        if (p3 > -1) {
                            if (mTagGradeList.get(p3).equals("不限")) {
                                levelId = "";
                            } else {
                                // The grade lists of all three tabs share one order, so the same
                                // position indexes mTagGradeId for every tab.
                                levelId = mTagGradeId.get(p3);
                            }
                        }
                        if (p2 > -1) {
                            if (mTagJobList0.get(p2).equals("不限")) {
                                cate2Id = "";
                            } else {
                                cate2Id = mTagJobList0Id.get(p2);
                            }
                        }

                        if (p1 > -1) {
                            if (mTagSexList.get(p1).equals("不限")) {
                                sexId = "";
                            } else {
                                // Sex sends the label text itself, since no id list exists for it.
                                sexId = mTagSexList.get(p1);
                            }
                        }
                        if (p0 > -1) {
                            if (mTagAgeList.get(p0).equals("不限")) {
                                ageId = "all";
                            } else {
                                ageId = mTagAgeListId.get(p0);
                            }
                        }
                        filterAndUpdateData();
                        break;
                    case 1:
                        mDemandFilter.setText("器材");
                        if (p4 > -1) {
                            if (mTagPriceList1.get(p4).equals("不限")) {
                                priceId = "all";
                            } else {
                                priceId = mTagPriceList1.get(p4);
                            }
                        }
                        if (p3 > -1) {
                            if (mTagGradeList1.get(p3).equals("不限")) {
                                levelId = "";
                            } else {
                                levelId = mTagGradeId.get(p3);
                            }
                        }
                        if (p2 > -1) {
                            if (mTagJobList1.get(p2).equals("不限")) {
                                cate2Id = "";
                            } else {
                                cate2Id = mTagJobList1Id.get(p2);
                            }
                        }
                        filterAndUpdateData();
                        break;
                    case 2:
                        mDemandFilter.setText("场景");
                        if (p4 > -1) {
                            if (mTagPriceList2.get(p4).equals("不限")) {
                                priceId = "all";
                            } else {
                                priceId = mTagPriceList2.get(p4);
                            }
                        }
                        if (p3 > -1) {
                            if (mTagGradeList2.get(p3).equals("不限")) {
                                levelId = "";
                            } else {
                                levelId = mTagGradeId.get(p3);
                            }
                        }
                        if (p2 > -1) {
                            if (mTagJobList2.get(p2).equals("不限")) {
                                cate2Id = "";
                            } else {
                                cate2Id = mTagJobList2Id.get(p2);
                            }
                        }

                        filterAndUpdateData();
                        break;
                }
            }
        });
    }

    private void clearList() {
        // Only the sex list is checked because the sex and price lists are always filled together
        // by the init methods.
        if (!MyUtil.isEmpty(mTagSexList)) {
            mTagSexList.clear();
            mTagPriceList.clear();

            mTagPriceList1.clear();

            mTagPriceList2.clear();
        }
    }

    private void initPersonListData() {
        mTagSexList.add("不限");
        mTagSexList.add("男");
        mTagSexList.add("女");
        mTagPriceList.add("不限");
        mTagPriceList.add("0-1000");
        mTagPriceList.add("1000-5000");
        mTagPriceList.add("5000-10000");
        mTagPriceList.add("10000以上");
    }

    private void initDeviceListData() {
        mTagPriceList1.add("不限");
        mTagPriceList1.add("0-1000");
        mTagPriceList1.add("1000-5000");
        mTagPriceList1.add("5000-10000");
        mTagPriceList1.add("10000以上");
    }

    private void initSceneListData() {
        mTagPriceList2.add("不限");
        mTagPriceList2.add("0-1000");
        mTagPriceList2.add("1000-5000");
        mTagPriceList2.add("5000-10000");
        mTagPriceList2.add("10000以上");
    }

    /**
     * Each open starts with no positions picked and a city list holding only the prompt row; the
     * province wheel uses mProvData as updateUI last filled it.
     */
    private void showDoublePopWin() {
        provPos = -1;
        cityPos = -1;

        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");

        final DoublePopWin doublePopWin = new DoublePopWin.Builder(getContext())
                .provData(mProvData)
                .cityData(mCityData)
                .build();
        doublePopWin.showPopWin(getActivity());

        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // A province pick stores its id, clears any earlier city pick and rebuilds the
                // city wheel: index 0 leaves only the prompt row, and any other index requests
                // that province's cities by id.
                mProvStr = mProvMap.get(mProvData.get(item));
                provPos = item;
                cityPos = -1;
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                if (item == 0) {
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    // This listener does not update cityPos, so with the prompt province the
                    // confirm button treats the city as unset.
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else {
                    ApiHttp cityHttp = new ApiHttp();
                    String cityUrl = "http://api.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token");
                    cityHttp.GetByHashMap(cityUrl, new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> cityEntries = data.entrySet();
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();

                                }
                                mCityData.add("请选择城市");

                                for (Map.Entry<String, String> cityEntry : cityEntries) {
                                    // Cities are added to mCityMap without clearing it, so names
                                    // from earlier provinces stay in the map across picks.
                                    mCityMap.put(cityEntry.getValue(), cityEntry.getKey());

                                    mCityData.add(cityEntry.getValue());
                                }
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        cityPos = item;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onApiError(String errors) {

                        }
                    });
                }

            }
        });

        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: provPos 3 and cityPos -1 keep the province id, clear city_id and label
                // the button with mProvData entry 3.
                if (provPos == -1 || provPos == 0) {
                    mProvStr = "";
                }
                if (cityPos == -1 || cityPos == 0) {
                    mCityStr = "";
                }

                if (cityPos != -1) {
                    mDemandNation.setText(mCityData.get(cityPos));
                } else if (provPos != -1) {
                    mDemandNation.setText(mProvData.get(provPos));
                } else {
                    mDemandNation.setText("区域");
                }

                doublePopWin.dismissPopWin();
                // The popup is dismissed before the request so the grid and loading view are
                // visible while the query runs.
                filterAndUpdateData();
            }
        });

        doublePopWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        });


    }

    /**
     * The picked row index itself becomes the sort value, so the first row (position 0) is
     * replaced by the default "2" in filterAndUpdateData.
     */
    private void showSortPopWin() {

        List<String> data = new ArrayList<>();
        data.add("智能排序");
        data.add("时间最早");
        data.add("时间最新");
        data.add("人气最低");
        data.add("人气最高");
        data.add("价格最低");
        data.add("价格最高");
        SinglePopWin popWin = new SinglePopWin.Builder(getContext(), new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                idSort = position + "";
                mDemandSort.setText(desc);
                filterAndUpdateData();
            }
        }).data(data).build();
        popWin.showPopWin(getActivity());
        popWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        });
    }

    /**
     * Switching refresh to 1 makes later pulls repeat this filtered query; page is already 1
     * because initValue ran in onViewClick.
     */
    private void filterAndUpdateData() {
        mGridView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        showLoading();
        refresh = 1;
        // An unset sort or the first sort row both fall back to "2", the same sort requestData
        // sends.
        if (idSort.equals("0") || idSort.equals("") || idSort == null) {
            idSort = "2";
        }
        OnlyRequestData();
    }

    /**
     * Every filter field is sent on each call, empty or not, together with the current page, so
     * paging keeps the filters.
     */
    private void OnlyRequestData() {
        String totalUrl = "http://api.example/index.php/api/service/index?province_id=" + mProvStr + "&city_id=" + mCityStr + "&sort=" + idSort
                + "&cate_1=" + cate1Id + "&cate_2=" + cate2Id + "&level_id=" + levelId + "&price=" + priceId + "&age="
                + ageId + "&sex=" + sexId + "&token=" + ACache.get(context).getAsString("token") + "&page=" + page;

        Debug.e("--province_id-->" + mProvStr + " ,--city_id-->" + mCityStr + " ,--sort-->" + idSort + "\n" + ",--cate_1-->"
                + cate1Id + " ,--cate_2-->" + cate2Id + " ,--levelId-->" + levelId + " \n" + ",--priceId-->"
                + priceId + " ,---ageId--" + ageId
                + " ,-----sexId----" + sexId + " ,----page---" + page);


        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString(totalUrl, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                showCView();
                mGridView.onRefreshComplete();
                if (resultData != null) {
                    // The result is cast straight to String here, where onApiSuccess calls
                    // toString instead.
                    String json = (String) resultData;
                    Debug.e("--service-->" + json);

                    // Page 1 clears here as well, so a new filter replaces the old rows even when
                    // the call did not come from a pull-down.
                    if (page == 1 && !MyUtil.isEmpty(mData)) {
                        mData.clear();
                    }

                    parseJson(json);
                    if (adapter == null) {
                        adapter = new ServiceHallAdapter(context, mData);
                        mGridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                showCView();
                mGridView.onRefreshComplete();
                MyToast.show(context, "服务或网络异常!");
            }
        });
    }




    private void setDrawableUp(RadioButton radioButton) {
        radioButton.setTextColor(Color.RED);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first or the icon would not show.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, drawable, null);

    }

    private void setDrawableDown() {
        mDemandNation.setTextColor(Color.GRAY);
        mDemandSort.setTextColor(Color.GRAY);
        mDemandFilter.setTextColor(Color.GRAY);

        // One drawable instance is shared by all three buttons, with its bounds set once.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_nomal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mDemandNation.setCompoundDrawables(null, null, drawable, null);
        mDemandSort.setCompoundDrawables(null, null, drawable, null);
        mDemandFilter.setCompoundDrawables(null, null, drawable, null);

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("id", mData.get(position).getId());
        Debug.e("---------ID---------" + mData.get(position).getId());
        startAct(intent, ServiceDetailActivity.class);
    }

}
