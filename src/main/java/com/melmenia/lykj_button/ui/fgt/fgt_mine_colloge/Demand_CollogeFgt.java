/*
 * Shows the user's favourited demands (collect endpoint, type=1) in a pull-to-refresh list with
 * paging. The page field drives each request: pull-down resets it to 1 and empties mData, pull-up
 * advances it, and onApiError rolls back a failed advance. onApiSuccess parses the body with Gson,
 * appends that page's items to mData and creates or refreshes the adapter. Tapping an entry
 * through the adapter's listener opens DemandDetailAct.
 */
package com.melmenia.lykj_button.ui.fgt.fgt_mine_colloge;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Demand_Colloge_Adapter;
import com.melmenia.lykj_button.bean.Demand_ListColloge_itemBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.adapter.IAdapterListener;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

//我的收藏-需求
public class Demand_CollogeFgt extends BaseFragment implements ApiCallback, IAdapterListener {

    private PullToRefreshListView mListView;
    /**
     * Accumulates every loaded page; the adapter reads this same list, so changes only need
     * notifyDataSetChanged.
     */
    private List<Demand_ListColloge_itemBean.DataBean> mData = new ArrayList<>();
    private Demand_Colloge_Adapter adapter;
    /**
     * 1-based page number sent with each request; it only drops on a pull-down reset or after a
     * failed load.
     */
    private int page = 1;

    @Override
    public int initLayoutId() {
        return R.layout.mine_demand_item;
    }

    @Override
    public void initView() {
        hideHeader();
        mListView = (PullToRefreshListView) getView(R.id.pullto_listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // The adapter is notified right after clearing so the list does not show stale
                // rows while page 1 loads.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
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
        apiHttp.GetByString("http://app-server.example/index.php/api/user/collect" + "?token=" + ACache.get(getActivity()).getAsString("token") + "&type=1&page=" + page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        // Ends the pull animation whichever branch follows.
        mListView.onRefreshComplete();
        Demand_ListColloge_itemBean bean = new Gson().fromJson(resultData.toString(),Demand_ListColloge_itemBean.class);
        // The empty view is set only when page 1 comes back with no items. An empty later page
        // adds nothing, and page keeps its advanced value.
        if(page == 1 && (bean.getData() == null || bean.getData().size() == 0)){
            mListView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout,null));
        }else if (bean.getData() != null) {
            for (int i = 0; i <bean.getData().size() ; i++) {
                mData.add(bean.getData().get(i));
            }

            if (adapter == null) {
                adapter = new Demand_Colloge_Adapter(context, mData);
                mListView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        dismissDialog();
        MyToast.show(getActivity(), "服务或网络异常！");
        // Undoes the pull-up increment so the next pull-up asks for the same page again. For
        // example, a failed request for page 3 sets page back to 2, and the next pull asks for 3.
        // Page 1 is never lowered.
        if (page > 1) {
            page -= 1;
        }
        mListView.onRefreshComplete();
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        Intent intent = new Intent();
        intent.putExtra("id",mData.get(position).getId());
        intent.putExtra("userId",mData.get(position).getUser_id());
        // The adapter supplies obj, and its text is passed on as "status"; position indexes mData
        // directly, with no offset.
        intent.putExtra("status",obj.toString());
        startAct(intent, DemandDetailAct.class);
    }
}
