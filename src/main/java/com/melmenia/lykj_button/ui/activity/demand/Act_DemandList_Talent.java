/*
 * Lists demands for one category in a pull-to-refresh list and filters them by province, city and
 * sort order. On start, requestData loads the first page without filters, and updateUI loads the
 * province names plus a name-to-id map. Pull down resets to page 1 and pull up advances the page.
 * loadPage then uses the plain request when no filter string is set, and otherwise uses
 * OnlyRequestData, which sends the province, city, sort, category, token and page. The region
 * popup loads a province's cities when a province is picked on the wheel, and its confirm button
 * turns the chosen positions into filter ids. The sort popup stores the picked position as the
 * sort value.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Demand_list_dec_Adapter;
import com.melmenia.lykj_button.bean.Demand_List_itemBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * 需求列表
 */
public class Act_DemandList_Talent extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private Demand_list_dec_Adapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared on pull-down refresh and, in
     * OnlyRequestData, when a page-1 response arrives.
     */
    private List<Demand_List_itemBean> mData = new ArrayList<>();
    /**
     * Category id from the intent; it stays null when the extra is missing or empty, and
     * OnlyRequestData then leaves category_id out.
     */
    private String id;
    /**
     * One-based page number read by both request paths; pull-down and any filter button click
     * reset it to 1.
     */
    private int page = 1;
    private RadioButton mDemandNation;
    private RadioButton mDemandSort;

    /**
     * Wheel entries for provinces: index 0 is the "please choose" placeholder, index 1 is the
     * nationwide entry, and server names follow.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    private String mProvStr = "";
    private String mCityStr = "";
    /**
     * Maps a province display name to its server id, so the wheel's name lookup yields the id sent
     * as province_id.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    /**
     * Maps city display name to id; it is never cleared, so cities from earlier provinces stay in
     * it.
     */
    private HashMap<String, String> mCityMap = new HashMap<>();
    /**
     * -1 means no province has been scrolled to since the popup opened; the confirm button relies
     * on this.
     */
    private int provPos = -1;
    private int cityPos = -1;
    private String idSort = "";

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__demand_list__talent;
    }

    @Override
    public void initView() {
        setHeader("需求");
        listView = (PullToRefreshListView) getView(R.id.pullto_listview);
        mDemandNation = (RadioButton) getViewAndClick(R.id.demand_nation);
        mDemandSort = (RadioButton) getViewAndClick(R.id.demand_sort);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            id = intent.getStringExtra("id");
        }
        // The demand list and the province list are two independent requests, so either can finish
        // first.
        requestData();
        updateUI();
    }

    @Override
    public void requestData() {

        ApiHttp apiHttp = new ApiHttp();
        // The category id is concatenated as text, so a null id appears in the query as the word
        // null.
        apiHttp.GetByString("http://app-backend.example/index.php/api/" + "demand/index?token=" + ACache.get(context).getAsString("token") + "&page=" + page + "&category_id=" + id, new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                // Ends the pull indicator in both success and error so the list can be pulled
                // again.
                listView.onRefreshComplete();
                parseJson(resultData.toString());
            }

            @Override
            public void onApiError(String errors) {
                listView.onRefreshComplete();
            }
        });

    }

    //获取省份列表
    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByHashMap("http://app-backend.example/index.php/api/" + "address?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // Placeholders are added first so they land at indices 0 and 1, which the
                    // province wheel listener treats specially.
                    mProvData.add("请选择省份");
                    mProvData.add("全国");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    mProvMap.put("1", "1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    //名称 -> ID
                    for (Map.Entry<String, String> map : entrySet) {
                        // Inverts the server's id-to-name map; two provinces with the same name
                        // would keep only the last id.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                    dismissDialog();
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // Any filter button click resets page to 1 before a popup opens, so a confirmed filter
        // starts from the first page.
        initValue();
        switch (v.getId()) {
            case R.id.demand_nation://筛选省
                setDrawableUp(mDemandNation);
                showDoublePopWin();

                break;
            case R.id.demand_sort://筛选类型
                setDrawableUp(mDemandSort);
                showSortPopWin();
                break;
        }
    }

    private void initValue() {
        page = 1;
    }

    private void loadPage() {
        // Example: with mProvStr, mCityStr and idSort all empty the plain category request is
        // used; once idSort is "2" every page goes through OnlyRequestData.
        if (TextUtils.isEmpty(mProvStr) && TextUtils.isEmpty(mCityStr) && TextUtils.isEmpty(idSort)) {
            requestData();
        } else {
            filterAndUpdateData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing here and resetting page makes the incoming first page replace the list rather
        // than append to it.
        page = 1;
        mData.clear();
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances the page before loading, so the request asks for the next page of the same
        // filter.
        page++;
        loadPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /*
   * 数据解析
   * */
    public void parseJson(String str) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(str));
            JSONArray array = jsonObject.getJSONArray("data");

            // The empty view is set only when the first page has no rows; an empty later page
            // leaves the list as it is.
            if (page == 1 && array.length() == 0) {
                listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONObject objectUser = object.getJSONObject("user");

                String[] split = object.optString("created_at").split(" ");
            }
            // The adapter is created once over mData; later calls only notify it, since it reads
            // the same list.
            if (adapter == null) {
                adapter = new Demand_list_dec_Adapter(context, mData);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //展示弹窗
    private void showDoublePopWin() {

        // Each opening starts with nothing picked, so confirming without scrolling clears both
        // region filters.
        cityPos = -1;
        provPos = -1;

        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        //设置起始城市
        mCityData.add("请选择城市");
        // The builder gets the live mProvData and mCityData lists, which the listeners below edit
        // and pass back to the city wheel.
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context) //设置省份和城市列表数据
                .provData(mProvData)
                .cityData(mCityData)
                .build();
        doublePopWin.showPopWin(this);
        // 监听省份滑轮的滚动事件,通过省份名称在map中取出ID
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) { //item是省份数组的索引,mProvData.get(item)即省份名称
                provPos = item; //获取用户点击了省份数据
                cityPos = -1;
                // Looks up the id by the name shown at this wheel index; the two placeholder names
                // resolve through the same map.
                mProvStr = mProvMap.get(mProvData.get(item));

                //在省份切换过程中应该清空城市显示信息
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                // Index 0 and index 1 fill the city wheel locally without a request, while any
                // other index fetches that province's cities.
                if (item == 0) {//请选择
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            mCityStr = mCityMap.get(mCityData.get(item));

                        }
                    });

                } else if (item == 1) {//全国
                    mCityData.add("不限");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });


                } else {//普通
                    ApiHttp apiHttp = new ApiHttp();
                    // Loads the cities of the picked province by passing its id from mProvMap.
                    apiHttp.GetByHashMap("http://app-backend.example/index.php/api/" + "address" + "?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {

                            if (resultData != null) {

                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();

                                // Cleared again inside the callback so a reply arriving after
                                // further scrolling replaces the list instead of appending.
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
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        // Only this branch records cityPos, so after choosing
                                        // index 0 or 1 on the province wheel cityPos stays -1.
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

        // 确定按钮的监听
        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions -1 and 0 both mean the user made no real choice, so that filter is
                // sent empty.
                if (provPos == -1 || provPos == 0) {//避免用户没点过省
                    mProvStr = "";
                }
                if (cityPos == -1 || cityPos == 0) {
                    mCityStr = "";
                }

                // The label prefers the city, then the province, then the default 区域; for example
                // provPos 3 with cityPos 2 shows mCityData.get(2).
                if (cityPos != -1) {
                    mDemandNation.setText(mCityData.get(cityPos));
                } else if (provPos != -1) {
                    mDemandNation.setText(mProvData.get(provPos));
                } else {
                    mDemandNation.setText("区域");

                }

                doublePopWin.dismissPopWin();
                // Runs the filtered request with page already reset to 1 by the button click.
                filterAndUpdateData();
            }
        });
        //监听popwindow消失事件
        doublePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDrawableDown();
            }
        });
    }

    /**
     * 按当前筛选条件重新请求数据
     **/
    private void filterAndUpdateData() {
        OnlyRequestData();
    }

    private void showSortPopWin() {


        SinglePopWin popWin = new SinglePopWin.Builder(context, new SinglePopWin.OnPickedListener() {

            @Override
            public void onPickCompleted(int position, String desc) {
                Debug.e("点击了：" + position);
                // Stores the wheel position as text, for example position 2 becomes "2", sent as
                // the sort parameter.
                idSort = position + "";
                mDemandSort.setText(desc);
                filterAndUpdateData();
            }

            @Override
            public void onPopWindowDismiss() {
                setDrawableDown();
            }
        })
                .build();
        popWin.showPopWin(this);
    }

    private void setDrawableUp(RadioButton radioButton) {
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_up);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first, otherwise it could draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, drawable, null);
    }

    private void setDrawableDown() {
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The same down arrow is set on both buttons, since the caller does not say which popup
        // closed.
        mDemandNation.setCompoundDrawables(null, null, drawable, null);
        mDemandSort.setCompoundDrawables(null, null, drawable, null);


    }


    private void OnlyRequestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Empty filter strings are still added as parameters, and they are what loadPage checks to
        // choose this path.
        apiHttp.putUrl("province_id", mProvStr);
        apiHttp.putUrl("city_id", mCityStr);
        apiHttp.putUrl("sort", idSort);
        if (id != null) {
            apiHttp.putUrl("category_id", id);
        }
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", String.valueOf(page));
        apiHttp.getByString("http://app-backend.example/index.php/api/" + "demand/index?", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {

                listView.onRefreshComplete();
                if (resultData != null) {
                    // On page 1 the old rows are dropped before parsing, so a new filter result
                    // replaces what the list showed.
                    if (page == 1 && !MyUtil.isEmpty(mData)) {
                        mData.clear();
                    }
                    parseJson(resultData.toString());

                }
            }

            @Override
            public void onApiError(String errors) {
                listView.onRefreshComplete();
                // Unlike requestData's error path, this one also shows a toast.
                MyToast.show(context, "服务或网络异常!");
            }
        });
    }

}
