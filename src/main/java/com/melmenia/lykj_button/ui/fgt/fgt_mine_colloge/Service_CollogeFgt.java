/*
 * Shows the user's favourited services (collect endpoint, type=2) in a pull-to-refresh list with
 * paging, and tapping a row opens ShopWebAct for that item. Pull-down resets page to 1 and clears
 * mDatas, pull-up advances page, and a failed request rolls the advance back. Each success parses
 * the body with Gson and appends its items to mDatas. It creates the adapter on the first data and
 * refreshes it afterwards.
 */
package com.melmenia.lykj_button.ui.fgt.fgt_mine_colloge;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Service_Colloge_Adapter;
import com.melmenia.lykj_button.bean.Mine_service_CollogeBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

//我的收藏-服务
public class Service_CollogeFgt extends BaseFragment implements ApiCallback, AdapterView.OnItemClickListener {

    /**
     * All pages loaded so far, in request order; the adapter holds this list, so appended items
     * appear through notifyDataSetChanged.
     */
    private List<Mine_service_CollogeBean.DataBean> mDatas = new ArrayList<>();
    private PullToRefreshListView listView;
    /**
     * Page to request next, starting at 1; pull-up raises it and pull-down or a failed load lowers
     * it.
     */
    private int page = 1;
    private Service_Colloge_Adapter adapter;

    @Override
    public int initLayoutId() {
        return R.layout.mine_service_cologe;
    }

    @Override
    public void initView() {
        hideHeader();
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Cleared and notified before the request, so old rows vanish at once and the
                // reloaded first page is not added after them.
                mDatas.clear();
                if(adapter != null){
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
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/user/collect" + "?token=" + ACache.get(getActivity()).getAsString
                ("token") + "&type=2&page=" + page,this);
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

    /**
     * List positions here are one higher than mDatas indexes, so position-1 is used: a tap that
     * delivers position 3 opens mDatas.get(2). The extra "name" is always "item".
     */
    @Override//服务收藏 列表item 点击
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("id",mDatas.get(position-1).getId());
        intent.putExtra("name","item");
        startAct(intent,ShopWebAct.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        listView.onRefreshComplete();
        Mine_service_CollogeBean bean = new Gson().fromJson(resultData.toString(),Mine_service_CollogeBean.class);
        // A null or empty data list shows the empty view only on page 1. On later pages it changes
        // nothing, and page stays advanced.
        if(bean.getData() == null || bean.getData().size() == 0){
            if(page == 1){
                listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout,null));
            }
        }else{
            for(int i = 0;i<bean.getData().size();i++){
                mDatas.add(bean.getData().get(i));
            }
            // The adapter is created only once data arrives, so an empty first page leaves the
            // list without an adapter.
            if(adapter == null){
                adapter = new Service_Colloge_Adapter(context,mDatas);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        dismissDialog();
        MyToast.show(getActivity(), "服务或网络异常！");
        // Undoes the pull-up increment so the next pull-up retries the page that failed. For
        // example, if page 4 fails, page goes back to 3 and the next pull requests 4 again. Page 1
        // is kept as it is.
        if(page > 1){
            page -= 1;
        }
        listView.onRefreshComplete();
    }
}
