/*
 * Shows the user's service evaluations in a pull-to-refresh list that loads from the server page
 * by page. The page field is shared by the refresh listener, requestData and the callbacks.
 * Pulling down resets it to 1 and empties mDatas, pulling up increments it, and onApiError rolls
 * an increment back. Each response appends to mDatas, which the single adapter shares, and tapping
 * a row opens EvalueDetailActivity with that entry's id.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.EvalueCenterAdapter;
import com.melmenia.lykj_button.bean.EvalueDateBean;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Act_Mine_Evaluation extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {
    /**
     * Page to request next. It starts at 1 and the error path never lowers it below 1.
     */
    private int page= 1;
    private PullToRefreshListView listView;
    private List<EvalueDateBean.DataBean> mDatas=new ArrayList<>();
    private EvalueCenterAdapter adapter;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__evaluation;
    }

    @Override
    public void initView() {
        setHeader("服务评价");
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        listView.setOnItemClickListener(this);
        // 设置刷新模式，两个方向都刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page= 1;
                // The list is emptied and redrawn before the request, so page 1 replaces the old
                // rows instead of adding to them.
                mDatas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; onApiError undoes it if the request fails.
                page+=1;
                requestData();
            }
        });
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The page number goes in the query string along with the cached token.
        apiHttp.GetByString("http://api.example/index.php/api/user/comment?token=" + ACache.get(this).getAsString("token") + "&page=" + page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Debug.e("-------------" + position);
        Intent intent = new Intent();
        // Row positions run one ahead of mDatas, so position 1 maps to index 0.
        intent.putExtra("id", "" + mDatas.get(position - 1).getId());
        Debug.e("---->>>" + mDatas.get(position - 1).getId());
        startAct(intent, EvalueDetailActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The refresh indicator is stopped on every response, whether it succeeds or fails.
        listView.onRefreshComplete();
        dismissDialog();
        Gson gson = new Gson();
        EvalueDateBean bean = gson.fromJson(resultData.toString(), EvalueDateBean.class);
        // An empty or missing first page shows the empty layout. An empty later page adds nothing.
        if (page == 1 && (bean.getData() == null || bean.getData().size() == 0)) {
            listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
        } else if (bean.getData() != null) {
            for (int i = 0; i < bean.getData().size(); i++) {
                // Entries whose booking has no service user are skipped, so a page can add fewer
                // rows than it returned.
                if (bean.getData().get(i).getBook().getService_user() != null) {
                    mDatas.add(bean.getData().get(i));
                }
            }
            if(adapter==null){
                adapter = new EvalueCenterAdapter(this, mDatas);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    public void onApiError(String errors) {
        // Rolling back keeps the count in line with what was loaded. If page 3 fails, the value
        // returns to 2 and the next pull-up asks for 3 again.
        if (page > 1) {
            page -= 1;
        }
        listView.onRefreshComplete();
        dismissDialog();
    }
}
