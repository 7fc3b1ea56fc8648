/*
 * Shows the signed-in user's followed items in a pull-to-refresh list that loads page by page from
 * the attention API, and opens ShopDetailAct when a row is tapped. initData shows a loading dialog
 * and fetches page 1. Pulling down resets page to 1 and clears mData; pulling up increments page;
 * both then call requestData. Each response comes back in onApiSuccess, which appends to the mData
 * list the adapter reads, while onApiError rolls page back. The adapter is created on the first
 * non-empty response and only notified after that.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Mine_Attention_Adapter;
import com.melmenia.lykj_button.bean.Mine_Attention_Bean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.service.ShopDetailAct;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/*
  * 我的关注
  */
public class Act_Mine_Attention extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    /**
     * Rows gathered across all loaded pages. The adapter is built over this same list, so any
     * change needs notifyDataSetChanged before it shows.
     */
    private List<Mine_Attention_Bean.DataBean> mData = new ArrayList<>();
    /**
     * Next page to fetch, starting at 1. It is raised before a pull-up request and lowered again
     * if that request fails.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    private Mine_Attention_Adapter adapter;

    @Override
    public int initLayoutId() {
        return R.layout.mine_item_attention;
    }

    @Override
    public void initView() {
        setHeader("我的关注");
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing and notifying before the request keeps stale rows off screen while page
                // 1 reloads.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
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
        // The token is read from ACache on every request, not stored in a field.
        apiHttp.GetByString("http://api.example/index.php/api/user/attention?token=" + ACache.get(this).getAsString("token")
                + "&page=" + page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The pull-to-refresh list counts its header row in position, so position - 1 indexes
        // mData. A tap on the first item gives position 1 and reads mData.get(0).
        intent.putExtra("id", mData.get(position - 1).getId());
        startAct(intent, ShopDetailAct.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        // Ends the refresh indicator, whichever gesture or initData started the request.
        listView.onRefreshComplete();
        Gson gson = new Gson();
        Mine_Attention_Bean mine_attention_bean = gson.fromJson(String.valueOf(resultData), Mine_Attention_Bean.class);
        // Only an empty first page shows the empty layout. An empty later page falls to the else
        // branch and adds nothing.
        if (MyUtil.isEmpty(mine_attention_bean.getData()) && page == 1) {
            listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
        } else {
            if (mine_attention_bean.getData() != null) {
                mData.addAll(mine_attention_bean.getData());
            }
            if (adapter == null) {
                adapter = new Mine_Attention_Adapter(context, mData);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onApiError(String errors) {
        if (page > 1) {
            // Undoes the pull-up increment so the same page is asked for next time. Page never
            // drops below 1.
            page--;
        }
        dismissDialog();
        listView.onRefreshComplete();
    }
}
