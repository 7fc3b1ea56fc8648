/*
 * Shows a paged list of the latest activities, with pull-down to refresh and pull-up to load more.
 * The page field is the shared cursor. Pull-down resets it to 1 and clears the list, and pull-up
 * increments it; requestData then fetches that page. onApiSuccess appends the new rows, and it
 * steps page back when a later page comes back empty; onApiError steps it back too. Tapping a row
 * opens NewActivity_Detail with that row's fields.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.New_Activity_Adapter;
import com.melmenia.lykj_button.bean.New_Activity_Bean;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 最新活动
 */
public class New_Activity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    private PullToRefreshListView mListView;
    /**
     * A 1-based page number sent with each request. It is rolled back after an empty or failed
     * load, so the next pull-up asks for the same page again.
     */
    private int page = 1;
    private New_Activity_Adapter adapter;
    /**
     * The adapter holds this same list, so new rows are appended to it in place instead of
     * replacing it.
     */
    private List<New_Activity_Bean.DataBean.ListBean> data = new ArrayList<>();
    private TextView tx_nothing;

    @Override
    public int initLayoutId() {
        return R.layout.activity_new_;
    }

    @Override
    public void initView() {
        setHeader("最新活动");
        mListView = (PullToRefreshListView) getView(R.id.listView);
        tx_nothing = (TextView) getView(R.id.img_nothing);
        mListView.setOnItemClickListener(this);
        // BOTH enables pull-down refresh and pull-up loading together.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showDialog();
                page = 1;
                // Cleared before the request so the new page 1 replaces the old rows. The notify
                // call stops stale rows from showing while the request runs.
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The page number and the cached token are sent as query parameters.
        apiHttp.GetByString("http://app-server.example/index.php/api/article?page=" + page + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from the data, so the first data row arrives as
        // position 1 and maps to index 0.
        int social_id = data.get(position - 1).getId();
        String title = data.get(position - 1).getTitle();
        String desc = data.get(position - 1).getDesc();
        String img = data.get(position - 1).getImg();
        String url = data.get(position - 1).getUrl();
        Intent intent = new Intent();
        // The id is sent as a string because the detail screen reads it with getStringExtra.
        intent.putExtra("id", "" + social_id);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("img", img);
        intent.putExtra("url", url);
        startAct(intent, NewActivity_Detail.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        // Stops the refresh indicator whether or not any rows came back.
        mListView.onRefreshComplete();
        Gson gson = new Gson();
        New_Activity_Bean bean = gson.fromJson(resultData.toString(), New_Activity_Bean.class);
        // Example: if page 3 comes back empty, a toast is shown, page returns to 2, and the list
        // is left unchanged.
        if (page > 1 && MyUtil.isEmpty(bean.getData().getList())) {
            MyToast.show(context, "暂无更多数据");
            page--;
        } else {
            // An empty first page replaces the list with the "nothing" text.
            if (MyUtil.isEmpty(bean.getData().getList()) && page == 1) {
                tx_nothing.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                tx_nothing.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    data.add(bean.getData().getList().get(i));
                }
                // The adapter is created on the first non-empty result. Later results only notify
                // it.
                if (adapter == null) {
                    adapter = new New_Activity_Adapter(context, data);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        dismissDialog();
        // The rollback applies only above page 1, so page never drops below 1.
        if (page > 1) {
            page--;
        }
        mListView.onRefreshComplete();
    }

}
