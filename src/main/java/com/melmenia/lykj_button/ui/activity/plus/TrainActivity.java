/*
 * Shows expert-class courses in a pull-to-refresh list, loaded page by page from the education
 * index endpoint, with region, sort and tag filters. initData reads is_online from the intent and
 * sends the first unfiltered request through requestData. The reply to that request comes back to
 * this class's own onApiSuccess and onApiError. onStart runs updateUI, which loads the province,
 * category and difficulty lists that the pickers show later. Applying a filter blanks all filter
 * fields and sets refresh to 1, so later pulls go through OnlyRequestData with the filter
 * parameters. Both request paths append parsed rows to the shared data list behind a single
 * TrainAdapter.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.TrainAdapter;
import com.melmenia.lykj_button.bean.TrainBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.OnPopWindowDismiss;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;
import com.melmenia.lykj_button.view.popwin.TrainFilterPopWin;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * @Description 专家课堂界面
 */
public class TrainActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {
    private PullToRefreshListView listview;
    private TextView tvNation, tvSort, tvFilter;
    private LinearLayout rbNation;
    /**
     * Read from the intent in initData as "1" or "0"; it is sent with every request and copied
     * into each TrainBean, and initData calls equals on it, so the extra has to be present.
     */
    private String is_online;       //是否在线教育
    /**
     * Backing list of TrainAdapter; both request paths append to it and clear it for page 1, so
     * the adapter keeps referring to this same list instance.
     */
    private List<TrainBean> data = new ArrayList<>();
    private TrainAdapter adapter;
    /**
     * 1-based page number: pull-down resets it to 1 and pull-up increments it, and parseJson
     * handles an empty reply differently depending on whether it is 1.
     */
    private int page = 1;
    /**
     * Chooses the request path for pull gestures: 0 uses requestData's fixed unfiltered query, 1
     * uses OnlyRequestData with the current filter fields; filterAndUpdateData sets it to 1 and
     * nothing shown sets it back.
     */
    private int refresh = 0;        //判断刷新数据的功能数
    /**
     * Filter query values where an empty string means no constraint; initValue blanks all of them
     * before any picker opens, so each request carries only the filter kind picked last.
     */
    private String province_id, city_id, cate_id, hard_level, time_desc, review_desc;
    private List<String> mProvData = new ArrayList<>();//省份数据list,用于省份iten数据展示
    private List<String> mCityData = new ArrayList<>();//城市数据list,用于城市iten数据展示
    /**
     * Keyed by displayed name and holding the id, because the picker reports only a position in
     * mProvData and the id is found through that name.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();//用于保存服务器返回来的省份id和省份name键值对
    private HashMap<String, String> mCityMap = new HashMap<>();//用于保存服务器根据省份id请求返回来的城市id和城市name键值对
    private int provPos = -1;//-1表示未选，反之表示选择item条目的下标
    private int cityPos = -1;
    private List<String> mTagCourseListId = new ArrayList<>();      //标签课程id集合
    private List<String> mTagCourseList;      //标签课程名称集合
    private List<String> mTaglevelListId = new ArrayList<>();       //标签难度id集合
    private List<String> mTaglevelList;       //标签难度名称集合
    @Override
    public int initLayoutId() {
        return R.layout.activity_train;
    }

    @Override
    public void initView() {
        setHeaderAndRight("专家课堂",R.string.my_course);
        listview = (PullToRefreshListView) getView(R.id.train_list_view);
        rbNation = (LinearLayout) getViewAndClick(R.id.demand_nation);//区域
        getViewAndClick(R.id.demand_sort);//排序
        getViewAndClick(R.id.demand_filter);//筛选
        listview.setOnItemClickListener(this);
        tvNation = (TextView) getView(R.id.tvNation);//区域
        tvSort = (TextView) getView(R.id.tvSort);//排序
        tvFilter = (TextView) getView(R.id.tvFilter);//筛选
    }
    @Override
    public void initData() {
        is_online = getIntent().getStringExtra("is_online");
        // For online courses ("1") the region tab is hidden, and for offline courses ("0") it is
        // shown.
        if (is_online.equals("1")) {
            rbNation.setVisibility(View.GONE);
        } else if (is_online.equals("0")) {
            rbNation.setVisibility(View.VISIBLE);
        }
        //设置模式
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the list at once, so the old rows
                // disappear before the reply arrives.
                if (refresh == 0) {
                    page = 1;
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    requestData();
                } else if (refresh == 1) {
                    page = 1;
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    OnlyRequestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, and the reply is appended to data.
                if (refresh == 0) {
                    page++;
                    requestData();
                } else if (refresh == 1) {
                    page = page + 1;
                    OnlyRequestData();
                }
            }
        });
        // The dialog is dismissed in onApiSuccess or onApiError when the first requestData reply
        // arrives.
        showDialog();
        requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen fetches the picker lists again.
        updateUI();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startAct(MyCourseActivity.class);
    }
    /**
     * 作用：网络请求数据
     */
    @Override
    public void requestData() {
        listview.setVisibility(View.VISIBLE);
        ApiHttp apiHttp = new ApiHttp();
        // Always sends time_desc=1 and no filter fields; passing this as the callback routes the
        // reply to the activity's own onApiSuccess and onApiError.
        apiHttp.GetByString("http://api.example/index.php/api/education/index?is_online=" + is_online + "&time_desc=1&page=" + page + "&token=" + ACache.get(context).getAsString("token"), this);
    }
    /**
     * 作用：更新UI
     */
    @Override
    public void updateUI() {
        // The name and id lists are renewed here; picker positions in a name list are used as
        // indexes into the matching id list, so each pair must be filled in step.
        mTagCourseList = new ArrayList<>();
        mTaglevelList = new ArrayList<>();
        mTagCourseListId = new ArrayList<>();
        mTaglevelListId = new ArrayList<>();
        // The three requests are independent and may finish in any order, and each one fills only
        // its own lists.
        ApiHttp apiHttp = new ApiHttp();
        // 获取省份信息
        apiHttp.GetByHashMap("http://api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // Index 0 is a prompt and index 1 means nationwide; showDoublePopWin handles
                    // these two positions specially, so they must stay first.
                    mProvData.clear();
                    mProvData.add("请选择省份");
                    mProvData.add("全国");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    // mProvMap is never cleared, so each reload adds to or overwrites earlier
                    // entries.
                    mProvMap.put("-1","-1");
                    mProvMap.put("1", "1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    // HashMap iteration order is unspecified, so provinces are listed in no
                    // guaranteed order; lookups still work because they go by name.
                    for (Map.Entry<String, String> map : entrySet) {
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
            }
        });
        ApiHttp apiHttp1=new ApiHttp();
        apiHttp1.GetByList("http://api.example/index.php/api/education/categories?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if(resultData!=null){
                    List<HashMap<String,String>> data=(List<HashMap<String,String>>)resultData;
                    // Index 0 is "不限" with id "-1", which keeps names and ids at equal indexes;
                    // showFilterPopWin turns this entry into an empty cate_id.
                    mTagCourseList.add("不限");
                    mTagCourseListId.add("-1");
                    for(int i=0;i<data.size();i++){
                        mTagCourseList.add(data.get(i).get("name"));
                        mTagCourseListId.add(""+data.get(i).get("id"));
                    }
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });
        ApiHttp apiHttp2=new ApiHttp();
        apiHttp2.GetByList("http://api.example/index.php/api/education/hard-level?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if(resultData!=null){
                    List<HashMap<String,String>> data=(List<HashMap<String,String>>)resultData;
                    // Same layout as the course lists: "不限" with id "-1" at index 0, then the
                    // server rows in order.
                    mTaglevelList.add("不限");
                    mTaglevelListId.add("-1");
                    for(int i=0;i<data.size();i++){
                        mTaglevelList.add(data.get(i).get("name"));
                        mTaglevelListId.add(""+data.get(i).get("id"));
                    }
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });

    }
    /**
     * 作用：设置点击事件,以便显示区域、排序、筛选的条件
     *
     * @param v 区域、排序、筛选
     */
    @Override
    public void onViewClick(View v) {
        // Every tab tap first clears all filter values, resets the page to 1 and restores all
        // three labels, so a new choice replaces earlier filters rather than combining with them.
        initValue();
        tvNation.setText("区域");
        tvSort.setText("智能排序");
        tvFilter.setText("筛选");
        switch (v.getId()) {
            case R.id.demand_nation://区域
                // All tabs are reset first, so only the tapped tab ends up highlighted.
                setDrawableDown();
                setDrawableUp(tvNation);
                showDoublePopWin();
                break;
            case R.id.demand_sort://排序
                setDrawableDown();
                setDrawableUp(tvSort);
                showSortPopWin();
                break;
            case R.id.demand_filter://筛选
                setDrawableDown();
                setDrawableUp(tvFilter);
                showFilterPopWin();
                break;
        }
    }
    /**
     * 作用：点击区域、排序、筛选条目之后，进行请求网络数据,更新UI
     */
    private void filterAndUpdateData() {
        listview.setVisibility(View.VISIBLE);
        // From here on, pull gestures use OnlyRequestData, so refreshing keeps the chosen filters.
        refresh = 1;
        // A popularity sort blanks time_desc so the two sorts are never sent together; otherwise
        // time ordering defaults to "1", as in requestData. For example, "人气最高" sets review_desc
        // "1", which leaves time_desc "".
        if (!review_desc.equals("")) {
            time_desc = "";
        } else {
            if (time_desc.equals("") || time_desc == null) {
                time_desc = "1";
            }
        }
        OnlyRequestData();
    }
    /**
     * 作用：只进行网络请求数据
     */
    private void OnlyRequestData() {
        Debug.e("is_online--->"+is_online
                +"province_id---->"+province_id
                +"city_id---->"+city_id
                +"cate_id---->"+cate_id
                +"hard_level---->"+hard_level
                +"time_desc---->"+time_desc
                +"review_desc---->"+review_desc);
        ApiHttp apiHttp = new ApiHttp();
        // Every filter field is handed to putUrl before the request; the page value then decides
        // whether the reply replaces data or extends it.
        apiHttp.putUrl("is_online", is_online);
        apiHttp.putUrl("province_id", province_id);
        apiHttp.putUrl("city_id", city_id);
        apiHttp.putUrl("cate_id", cate_id);
        apiHttp.putUrl("hard_level", hard_level);
        apiHttp.putUrl("time_desc", time_desc);
        apiHttp.putUrl("review_desc", review_desc);
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", String.valueOf(page));
        apiHttp.getByString("http://api.example/index.php/api/education/index?", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                listview.onRefreshComplete();
                if (resultData != null) {
                    // Page 1 replaces the list; data is cleared here as well as on pull-down,
                    // because a filter change reaches this point without any pull.
                    if (page == 1) {
                        if (!MyUtil.isEmpty(data)) {
                            data.clear();
                        }
                    }
                    parseJson(resultData.toString());
                    // The adapter is created once, on the first successful reply from either path,
                    // and is only notified after that.
                    if (adapter == null) {
                        adapter = new TrainAdapter(context, data);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                // Unlike the activity's own onApiError, this path leaves the list visible and does
                // not call dismissDialog.
                showCView();
                listview.onRefreshComplete();
                MyToast.show(context, "服务或网络异常!");
                Debug.e("errors----->" + errors);
            }
        });
    }
    /**
     * 作用:解析数据
     * @param json
     */
    private void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optJSONArray gives null when "data" is missing or not an array, and that case is
            // treated like an empty page.
            JSONArray jsonArray = object.optJSONArray("data");
            if (page == 1) {
                // An empty first page installs the empty-state layout and leaves data empty; an
                // empty later page only shows the "暂无更多数据" toast.
                if (jsonArray == null || jsonArray.length() == 0) {
                    listview.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout,null));
                    return;
                }
            } else if (jsonArray == null || jsonArray.length() == 0) {
                MyToast.show(context, "暂无更多数据");
                return;
            }
            // Each element becomes a TrainBean; the opt getters return defaults (0, "", false) for
            // missing keys, and the current is_online is stored in every bean.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object1 = jsonArray.optJSONObject(i);
                TrainBean bean = new TrainBean(object1.optInt("id"), object1.optString("img"),
                        object1.optString("title"), object1.optString("sponsor"),
                        object1.optString("fee"), object1.optString("full_address"),
                        object1.optBoolean("is_over"), is_online,object1.optString("desc"));
                data.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks every filter and restarts paging; is_online and refresh are left unchanged.
     */
    private void initValue() {
        province_id = "";
        city_id = "";
        time_desc = "";
        review_desc = "";
        hard_level = "";
        cate_id = "";
        page = 1;
    }
    /**
     * 作用：省份--城市联动选择器，用于选择地点，一直关联到市级
     */
    private void showDoublePopWin() {
        // Both positions start unchosen on each opening, and the confirm handler uses -1 to decide
        // which label to show.
        provPos = -1;
        cityPos = -1;
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        // The city wheel holds only a prompt until a real province is picked.
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(this).provData(mProvData).cityData(mCityData).build();
        doublePopWin.showPopWin(this);
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // province_id comes from mProvMap by display name; the confirm handler blanks it
                // again for positions -1 and 0.
                province_id = mProvMap.get(mProvData.get(item));
                provPos = item;
                cityPos = -1;
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                // The prompt (0) and nationwide (1) positions send no city request and only reset
                // the city wheel; their city listeners leave cityPos at -1, so confirm treats the
                // city as unchosen.
                if (item == 0) {
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            city_id = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else if (item == 1) {
                    mCityData.add("不限");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            city_id = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else {
                    // Any real province starts a city request keyed by that province's id, and the
                    // city wheel is rebuilt only when the reply arrives.
                    ApiHttp apiHttp1 = new ApiHttp();
                    apiHttp1.GetByHashMap("http://api.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) +
                            "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();
                                // mCityMap itself is not cleared, so names from provinces picked
                                // earlier stay in it.
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map1 : entries1) {
                                    mCityMap.put(map1.getValue(), map1.getKey());
                                    mCityData.add(map1.getValue());
                                }
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        city_id = mCityMap.get(mCityData.get(item));
                                        // Recording the position lets confirm label the tab with
                                        // the chosen city's name.
                                        cityPos = item;
                                    }

                                });
                            }
                        }

                        @Override
                        public void onApiError(String errors) {
                            MyToast.show(context, "服务或网络异常！");
                        }
                    });
                }
            }
        });
        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions -1 and 0 mean no province, so the filter is blanked; city position 0
                // is the prompt and blanks city_id in the same way. For example, provPos 1 with no
                // city pick labels the tab with mProvData.get(1), the nationwide entry.
                if (provPos == -1 || provPos == 0) {
                    province_id = "";
                }
                if (cityPos == -1 || cityPos == 0) {
                    city_id = "";
                }
                if (cityPos != -1) {
                    tvNation.setText(mCityData.get(cityPos));
                } else {
                    if (provPos != -1) {
                        tvNation.setText(mProvData.get(provPos));
                    } else {
                        tvNation.setText("区域");
                    }
                }
                doublePopWin.dismissPopWin();
                // Confirming closes the picker and queries at once; dismissing without confirming
                // only restores the tab icons, and the filters blanked by initValue stay
                // unrequested.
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
     * 作用：时间和人气排序，单项选择器，用于智能排序：时间和人气
     */
    private void showSortPopWin() {
        List<String> data = new ArrayList<>();
        data.add("时间最新");
        data.add("时间最早");
        data.add("人气最高");
        data.add("人气最低");
        SinglePopWin popWin = new SinglePopWin.Builder(this, new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                // Each choice sets only one of the two sort fields while the other stays empty
                // from initValue, and filterAndUpdateData then decides which is sent; for example,
                // position 3 gives review_desc "2" and time_desc "".
                if (position == 0) {
                    time_desc = "1";
                } else if (position == 1) {
                    time_desc = "2";
                } else if (position == 2) {
                    review_desc = "1";
                } else if (position == 3) {
                    review_desc = "2";
                }
                tvSort.setText(desc);
                Debug.e("time_desc----->" + time_desc);
                filterAndUpdateData();
            }

            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        }).data(data).build();
        popWin.showPopWin(this);
    }

    /**
     * 作用：标签筛选
     */
    private void showFilterPopWin() {
        // The course and difficulty name lists are passed through mTagSexList and mTagAgeList, and
        // the popup reports positions in those same lists.
        TrainFilterPopWin filterPopWin = new TrainFilterPopWin.Builder(context, this).mTagSexList(mTagCourseList)
                .mTagAgeList(mTaglevelList).build();
        filterPopWin.showPopWin();
        filterPopWin.setOnPopWindowDismiss(new OnPopWindowDismiss() {
            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        });
        filterPopWin.onTagCheckedListener(new TrainFilterPopWin.OnTagCheckedListener() {
            @Override
            public void onTagCheckedListener(int levelPos, int coursePos) {
                // The tab label shows the online/offline mode rather than the tags that were
                // picked.
                if (is_online.equals("1")) {
                    tvFilter.setText("线上");
                } else if (is_online.equals("0")) {
                    tvFilter.setText("线下");
                }
                // -1 means nothing was picked in that group, so the field stays blank from
                // initValue; "不限" also maps to blank, and any other position takes the id at the
                // same index. For example, levelPos 2 sends mTaglevelListId.get(2).
                if (levelPos > -1) {
                    if(mTaglevelList.get(levelPos).equals("不限")){
                        hard_level="";
                    }else{
                        hard_level = mTaglevelListId.get(levelPos);
                    }
                }
                if (coursePos > -1) {
                    if(mTagCourseList.get(coursePos).equals("不限")){
                        cate_id="";
                    }else{
                        cate_id = mTagCourseListId.get(coursePos);
                    }
                }
                filterAndUpdateData();
            }
        });
    }

    /**
     * Marks one tab as active with red text and the up arrow; setCompoundDrawables draws nothing
     * without bounds, so the bounds are set from the drawable's minimum size first.
     */
    private void setDrawableUp(TextView textView) {
        textView.setTextColor(Color.RED);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Returns all three tabs to grey with the down arrow; a single Drawable instance is shared by
     * the three views.
     */
    private void setDrawableDown() {
        tvNation.setTextColor(Color.GRAY);
        tvSort.setTextColor(Color.GRAY);
        tvFilter.setTextColor(Color.GRAY);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvNation.setCompoundDrawables(null, null, drawable, null);
        tvSort.setCompoundDrawables(null, null, drawable, null);
        tvFilter.setCompoundDrawables(null, null, drawable, null);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // Click positions here are one higher than the index in data, so position-1 selects the
        // clicked course; its id is passed as a string extra.
        intent.putExtra("id",""+data.get(position-1).getId());
        startAct(intent, ClassDetailAct.class);
    }
    /**
     * 作用：网络请求数据成功回调方法
     * @param resultData 网络返回来的数据
     */
    @Override
    public void onApiSuccess(Object resultData) {
        // Handles replies to requestData; on pull-down, data was already cleared, so page-1 rows
        // are appended to an empty list.
        listview.onRefreshComplete();
        dismissDialog();
        parseJson(resultData.toString());
            if (adapter == null) {
                adapter = new TrainAdapter(context, data);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
    }
    /**
     * 作用：网络请求数据失败回调方法
     * @param errors 失败信息
     */
    @Override
    public void onApiError(String errors) {
        // A failure hides the whole list; requestData and filterAndUpdateData make it visible
        // again on the next request.
        listview.onRefreshComplete();
        dismissDialog();
        MyToast.show(context,"服务或网络异常！");
        listview.setVisibility(View.GONE);
        Debug.e("errors----->"+errors);
    }
}
