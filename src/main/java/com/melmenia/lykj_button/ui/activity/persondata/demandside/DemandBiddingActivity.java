/*
 * Lists the demand side's bidding orders page by page, with pull-to-refresh in both directions,
 * and opens a detail screen for a tapped row. initView sets up the list and the pull handlers, and
 * initData sends the first request. onApiSuccess parses the reply with Gson and turns it into
 * DemandBiddingData rows appended to mData. page and mData are shared by the pull handlers and
 * both callbacks: a pull-down resets to page 1 with an empty list, and a pull-up appends the next
 * page.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandBidedingAdapter;
import com.melmenia.lykj_button.ben.DemandBidBean;
import com.melmenia.lykj_button.ben.DemandBiddingData;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 需求方的竞标 页面
 */
public class DemandBiddingActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    /**
     * Placeholder image shown in place of the list when the first page has no rows or fails.
     */
    ImageView textView;

    PullToRefreshListView listView;


    private List<DemandBiddingData> mData = new ArrayList<>();
    private DemandBidedingAdapter adapter = null;
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_bidding;
    }

    @Override
    public void initView() {

        this.initHeaderBack(R.string.demand_bidding, 0);
        textView = (ImageView) getView(R.id.nothing_data);
        listView = (PullToRefreshListView) getView(R.id.bidding_listView);
        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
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
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp http = new ApiHttp();
        // The token comes from the cache and page from the field, so each change to page takes
        // effect only on the next requestData call.
        http.GetByString("http://app-server.example/index.php/api/order/demand-prepare-list?token=" + ACache.get(this).getAsString("token") + "&page=" + page, this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The id is sent as a String extra built by concatenation, not as an int; position - 1
        // skips the list's header row, so position 1 maps to mData index 0.
        intent.putExtra("id", mData.get(position - 1).getId() + "");
        Debug.e("-------id---------" + mData.get(position - 1).getId());
        startAct(intent, DemandBiddingDetailActivity.class);
    }


    @Override
    public void onApiSuccess(Object result) {
        Debug.e(result);
        listView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        DemandBidBean bean = gson.fromJson(result.toString(), DemandBidBean.class);
        // On page 1 a missing or empty data list hides the list and shows the placeholder; on
        // later pages the loop below simply appends nothing.
        if (page == 1) {
            if (bean.getData() == null || bean.getData().size() == 0) {
                listView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                MyToast.show(context, "暂无数据");
                return;
            }
        }
        for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
            // Each row's avatar is the cached img of the current user, not a value from the reply.
            mData.add(new DemandBiddingData(bean.getData().get(i).getId(), ACache.get(this).getAsString("img"), bean.getData().get(i).getOrder_no(),
                    bean.getData().get(i).getTitle(), bean.getData().get(i).getStart(), bean.getData().get(i).getEnd(), bean.getData().get(i).getPrice(), bean.getData().get(i).getAddress()));
        }
        // The adapter is built once around mData, and later pages only notify it.
        if (adapter == null) {
            adapter = new DemandBidedingAdapter(this, mData);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiError(String error) {
        listView.onRefreshComplete();
        showCView();
        // Failed later pages undo the pull-up increment and keep the existing rows, while a failed
        // first page shows the placeholder without a toast.
        if (page > 1) {
            page--;
            return;
        }
        listView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }
}
