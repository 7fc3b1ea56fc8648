/*
 * Shows a paged, pull-to-refresh list of service providers that the user can narrow by category,
 * region, sort order and a search keyword. Rows come from two request paths: requestData sends
 * only the page number, while OnlyRequestData sends every stored filter field. The refresh flag
 * picks which path the pull gestures use. Both paths append parsed rows to mData, which the
 * adapter shares, and switch between the list and the empty-data view. updateUI loads the category
 * and region lists and builds the two popups from them, and each popup pick, sort pick or search
 * result resets paging and switches to the filtered path.
 */
package com.melmenia.lykj_button.ui.fgt;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Service_list_Adapter;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;
import com.melmenia.lykj_button.bean.ServiceHallBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.search.Act_SearchPage;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.popwin.FilterPopWin;
import com.melmenia.lykj_button.view.popwin.PickAreaPopWin;
import com.melmenia.lykj_button.view.popwin.SortPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ServiceFgt extends BaseFragment implements AdapterView.OnItemClickListener, ApiCallback, SortPopWin.OnSortListener,
        PopupWindow.OnDismissListener {
    private PullToRefreshListView listView;
    private TextView noDataImg;
    private List<ServiceHallBean.DataBeanX.DataBean> mData = new ArrayList<>();
    private Service_list_Adapter adapter;
    /**
     * Page to fetch next, starting at 1; pull-up raises it before the request, and a failed
     * request lowers it again so the same page is asked for next time.
     */
    private int page = 1;

    private RadioButton filter, area, sort;
    private PickAreaPopWin areaPopWin;
    private SortPopWin sortPopWin;
    private FilterPopWin filterPopWin;
    /**
     * Selected left and right indexes of the area popup, written back into it each time it opens;
     * left 0 is the prepended nationwide entry and right -1 is the value used before any pick.
     */
    private int aLPos = 0, aRPos = -1;
    /**
     * Selected left and right indexes of the category popup, kept the same way as the area indexes
     * above.
     */
    private int lPos = 0, rPos = -1;
    /**
     * Index of the chosen sort entry, -1 until the user picks one; it is handed back to the sort
     * popup on every open.
     */
    private int sortPos = -1;
    //=========搜索需要存储的字段
    private String mProvStr = "", mCityStr = "";
    /**
     * Sort id sent as the sort parameter; an empty or "0" value is replaced before sending.
     */
    private String idSort = "";
    /**
     * Right-column id of the category popup, sent as service_level_2, while idFiter_t holds the
     * left-column id sent as service_level_1.
     */
    private String idFiter = "";
    private String idFiter_t = "";
    /**
     * Keyword returned by the search page, sent only when non-empty.
     */
    private String title_serch = "";
    //标记是否搜索
    private int refresh = 0;

    @Override
    public void sendMsg(int type, Object result) {
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_service;
    }

    @Override
    public void initView() {
        hideHeader();
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        noDataImg = (TextView) getView(R.id.nothing_data);

        filter = (RadioButton) getViewAndClick(R.id.demand_filter);
        area = (RadioButton) getViewAndClick(R.id.demand_nation);
        sort = (RadioButton) getViewAndClick(R.id.demand_sort);

        listView.setAdapter(adapter = new Service_list_Adapter(context, mData));
        // BOTH enables pull-down and pull-up, which the listener set in initData maps to a reload
        // and to the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);

        getView(R.id.service_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Act_SearchPage.class);
                intent.putExtra("type", "service");
                // Request code 100 is the value onActivityResult checks to pick up the search
                // keyword.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void initData() {
        //初始化数据  供应商
        showDialog();
        // The list request and the two list requests in updateUI run independently; the filter and
        // area buttons do nothing until updateUI's responses have built their popups.
        requestData();
        updateUI();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showDialog();
                // In plain mode the list restarts at page 1 with no filters. In filtered mode
                // setSearch drops every filter and the keyword, resets page to 1 and rebuilds the
                // popups, and the reload then uses the default sort.
                if (refresh == 0) {
                    page = 1;
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    requestData();
                } else if (refresh == 1) {
                    mData.clear();
                    adapter.notifyDataSetChanged();
                    setSearch();
                    filterAndUpdateData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before either request path runs; the error callbacks step it
                // back if the request fails.
                page++;
                adapter.notifyDataSetChanged();
                if (refresh == 0) {
                    requestData();
                } else if (refresh == 1) {
                    filterAndUpdateData();
                }
            }
        });
    }

    @Override
    public void requestData() {
        showDialog();
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        // Only the page number is sent, so this path always returns the unfiltered list; the reply
        // is handled by onSuccess or onError below.
        apiHttp.getToString("http://backend.example/index.php/api/store/index", "0", this);
    }

    @Override
    public void onSuccess(Object resultData) {
        Gson gson = new Gson();
        ServiceHallBean bean = gson.fromJson(resultData.toString(), ServiceHallBean.class);
        // An empty reply for a page past the first marks the end of the list. A toast is shown,
        // mData keeps its rows, and page stays at the value just requested.
        if (bean == null || (MyUtil.isEmpty(bean.getData().getData()) && page > 1)) {
            MyToast.show(context, "暂无更多数据");
            dismissDialog();
            listView.onRefreshComplete();
        } else {
            // An empty first page hides the list and shows the empty-data view instead.
            if (MyUtil.isEmpty(bean.getData().getData()) && page == 1) {
                //当请求下来的数据为空且又是第一页的话做个标记嘍
                listView.setVisibility(View.GONE);
                noDataImg.setVisibility(View.VISIBLE);
                dismissDialog();//关闭对话框
                listView.onRefreshComplete();
            } else {//必须设置为可见不然上次的空标记依然存在
                listView.setVisibility(View.VISIBLE);
                noDataImg.setVisibility(View.GONE);
                mData.addAll(bean.getData().getData());
                // The adapter, made with the view, holds mData itself, so pages only need addAll
                // plus a notify.
                if (adapter == null) {
                    adapter = new Service_list_Adapter(context, mData);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                dismissDialog();//关闭对话框
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onError(String errors) {
        // On a later page the counter is stepped back so the next pull-up retries that page. On
        // the first page there is nothing to show, so the empty view replaces the list.
        if (page > 1) {
            page--;
        } else {
            listView.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        }
        listView.onRefreshComplete();
        dismissDialog();//关闭对话框
        MyToast.show(context, "服务或网络异常!");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The click position is one ahead of the matching mData index, so position - 1 picks the
        // tapped row's id for the detail screen.
        intent.putExtra("id", mData.get(position - 1).getId());
        startAct(intent, ShopDetailAct.class);
    }

    @Override
    public void updateUI() {
        //筛选条件
        ApiHttp apiHttp1 = new ApiHttp(context);
        apiHttp1.getToList("http://backend.example/index.php/api/api-category", "pop", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // The reply is a list of maps read by their name and id keys. A selected catch-all
                // entry with id "0" is put first, so left index 0 means no category chosen.
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                List<FilterAreaLeftBean> leftData = new ArrayList<>();
                leftData.add(new FilterAreaLeftBean("全部行业", "0", true));
                for (int i = 0; i < data.size(); i++) {
                    leftData.add(new FilterAreaLeftBean(data.get(i).get("name"), data.get(i).get("id"), false));
                }
                // The popup is built anew each time this reply arrives, seeded with the stored
                // indexes so an earlier pick shows as selected.
                filterPopWin = new FilterPopWin(context, filter, leftData, lPos, rPos);
                filterPopWin.setOnDismissListener(ServiceFgt.this);
                filterPopWin.setListener(new FilterPopWin.OnFilterListener() {
                    @Override
                    public void onFilterSelect(String ls, String rs, int lp, int rp, String lId, String rId) {
                        String text;
                        // The button shows the left name alone when the right pick is the
                        // catch-all entry; otherwise it shows both names, so left "A" with right
                        // "B" gives "A-B".
                        if (rs.equals("全部")) {
                            text = ls;
                        } else {
                            text = ls + "-" + rs;
                        }
                        filter.setText(text);
                        lPos = lp;
                        rPos = rp;
                        idFiter_t = lId;
                        idFiter = rId;

                        // Any new pick restarts paging at 1 on the filtered path, since
                        // filterAndUpdateData sets refresh to 1.
                        page = 1;
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        showDialog();
                        filterAndUpdateData();
                    }
                });
            }

            @Override
            public void onError(String errors) {
            }
        });

        //区域搜索
        ApiHttp apiHttp2 = new ApiHttp(context);
        apiHttp2.getToList("http://backend.example/index.php/api/api-address", "pop2", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                List<FilterAreaLeftBean> leftData = new ArrayList<>();
                // A selected nationwide entry with id "0" leads the region list, mirroring the
                // catch-all category entry.
                leftData.add(new FilterAreaLeftBean("全国", "0", true));
                for (int i = 0; i < data.size(); i++) {
                    leftData.add(new FilterAreaLeftBean(data.get(i).get("name"), data.get(i).get("id"), false));
                }
                areaPopWin = new PickAreaPopWin(context, area, leftData, aLPos, aRPos);
                areaPopWin.setOnDismissListener(ServiceFgt.this);
                areaPopWin.setListener(new PickAreaPopWin.OnFilterListener() {
                    @Override
                    public void onFilterSelect(String ls, String rs, int lp, int rp, String lid, String rId) {
                        String text;
                        // Unlike the category label, a specific right pick replaces the left name,
                        // so left "A" with right "B" shows just "B".
                        if (rs.equals("全部")) {
                            text = ls;
                        } else {
                            text = rs;
                        }
                        area.setText(text);
                        aLPos = lp;
                        aRPos = rp;
                        // The left id is sent as province_id and the right id as city_id.
                        mProvStr = lid;
                        mCityStr = rId;

                        page = 1;
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        showDialog();
                        filterAndUpdateData();
                    }
                });
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void onSortSelect(String s, String id, int pos) {
        sortPos = pos;
        sort.setText(s);
        idSort = "" + id;

        page = 1;
        mData.clear();
        adapter.notifyDataSetChanged();
        showDialog();
        // Every sort pick reloads page 1 through the filtered path, keeping any category, region
        // and keyword already stored.
        filterAndUpdateData();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.demand_sort:
                // The sort popup is built once and reused; initValue nulls it, so the next tap
                // builds it again.
                if (sortPopWin == null) {
                    sortPopWin = new SortPopWin(context, sort, sortPos);
                    sortPopWin.setListener(this);
                    sortPopWin.setOnDismissListener(this);
                }
                // Reapplying sortPos keeps the highlighted entry in step after the stored index
                // changes, for example after a reset.
                sortPopWin.setPos(sortPos);
                sortPopWin.show();
                sort.setSelected(true);
                break;
            case R.id.demand_filter:
                // These popups exist only after updateUI's list requests succeed, so a tap before
                // that, or after a failed request, has no effect.
                if (filterPopWin != null) {
                    filterPopWin.setrPos(rPos);
                    filterPopWin.setFirstLPos(lPos);
                    filterPopWin.show();
                    filter.setSelected(true);
                }
                break;
            case R.id.demand_nation:
                if (areaPopWin != null) {
                    areaPopWin.setrPos(aRPos);
                    areaPopWin.setFirstLPos(aLPos);
                    areaPopWin.show();
                    area.setSelected(true);
                }
                break;
        }
    }

    /**
     * Resets every filter, the keyword and the page, and restores the default button labels.
     */
    private void setSearch() {
        initValue();
        area.setText("区域");
        filter.setText("筛选");
        sort.setText("智能排序");
    }

    private void initValue() {
        mProvStr = "";
        mCityStr = "";
        idSort = "";
        idFiter = "";
        idFiter_t = "";
        page = 1;
        title_serch = "";
        // The popups are dropped so updateUI, called just below, builds fresh ones whose indexes
        // match the reset values.
        filterPopWin = null;
        sortPopWin = null;
        areaPopWin = null;
        aLPos = 0;
        aRPos = -1;
        lPos = 0;
        rPos = -1;
        sortPos = -1;
        updateUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //在这里请求搜索中的数据
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // initValue clears earlier category, region and sort picks first, so a new search
            // keyword is not combined with them.
            initValue();
            title_serch = data.getStringExtra("title");
            // The adapter shares mData, so clearing it and notifying empties the visible rows
            // before the search results arrive.
            if (MyUtil.isNoEmpty(mData)) {
                mData.clear();
            }
            adapter.notifyDataSetChanged();
            filterAndUpdateData();
        }
    }

    private void filterAndUpdateData() {
        refresh = 1;
        // Example: a sort pick with id "0", or no pick at all, is sent as sort "2"; any other id
        // is sent unchanged.
        if (idSort.equals("0") || idSort.equals("") || idSort == null) {
            idSort = "2";
        }
        OnlyRequestData();
    }

    private void OnlyRequestData() {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        apiHttp.putUrl("province_id", mProvStr);
        apiHttp.putUrl("city_id", mCityStr);
        apiHttp.putUrl("sort", idSort);
        apiHttp.putUrl("service_level_1", idFiter_t);
        apiHttp.putUrl("service_level_2", idFiter);
        // The token is read from the ACache store and goes with every filtered request.
        apiHttp.putUrl("token", ACache.get(context).getAsString("token"));
        apiHttp.putUrl("page", String.valueOf(page));
        // With no keyword the parameter is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(title_serch)) {
            apiHttp.putUrl("keyword", title_serch);
        }
        apiHttp.getByString("http://backend.example/index.php/api/store/index?", new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                ServiceHallBean bean = gson.fromJson(resultData.toString(), ServiceHallBean.class);
                // Replies on this path get the same end-of-list, empty-first-page and append
                // handling as onSuccess, so both paths leave the screen in the same states.
                if (bean == null || (MyUtil.isEmpty(bean.getData().getData()) && page > 1)) {
                    MyToast.show(context, "暂无更多数据");
                    dismissDialog();
                    listView.onRefreshComplete();
                } else {
                    if (MyUtil.isEmpty(bean.getData().getData()) && page == 1) {
                        //当请求下来的数据为空且又是第一页的话做个标记嘍
                        listView.setVisibility(View.GONE);
                        noDataImg.setVisibility(View.VISIBLE);
                        dismissDialog();//关闭对话框
                        listView.onRefreshComplete();
                    } else {//必须设置为可见不然上次的空标记依然存在
                        listView.setVisibility(View.VISIBLE);
                        noDataImg.setVisibility(View.GONE);
                        mData.addAll(bean.getData().getData());
                        if (adapter == null) {
                            adapter = new Service_list_Adapter(context, mData);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                        dismissDialog();//关闭对话框
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                // Errors on this path follow onError: a later page is stepped back for retry, and
                // a first-page failure shows the empty view.
                if (page > 1) {
                    page--;
                } else {
                    listView.setVisibility(View.GONE);
                    noDataImg.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
                dismissDialog();//关闭对话框
                MyToast.show(context, "服务或网络异常!");
            }
        });
    }

    @Override
    public void onDismiss() {
        // All three buttons lose their selected state whenever any one popup closes, since all the
        // popups share this listener.
        filter.setSelected(false);
        sort.setSelected(false);
        area.setSelected(false);
    }
}
