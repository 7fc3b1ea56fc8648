/*
 * Shows one service category of a shop as a vertical list that loads more entries as the user
 * scrolls to the end. initView binds the list and the empty-state text, and initData sets up
 * load-more and sends the first request. Each requestData call sends the current id and page and
 * appends the parsed entries to mDatas. The adapter is built on the first non-empty response and
 * is only notified after that. Tapping an entry opens ShopWebAct with that entry's id and the tag
 * "item".
 */
package com.melmenia.lykj_button.ui.fgt.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Detail_Service_Adapter;
import com.melmenia.lykj_button.bean.ShopServiceBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.util.MyUtil;

/**
 *  服务栏目单项
 */
@SuppressLint("ValidFragment")
public class ServiceItemFgt extends BaseFragment implements Detail_Service_Adapter.OnItemClickListener {
    private XRecyclerView xRecyclerView;
    private TextView noDataImg;  // 无数据

    private Detail_Service_Adapter adapter;
    /**
     * Holds entries from every page in the order they arrived; onItemClick indexes into it by
     * adapter position, so that order must not change.
     */
    private List<ShopServiceBean.DataBean.ListBean> mDatas = new ArrayList<>();

    /**
     * Page number sent to the server, starting at 1; only onLoadMore raises it, and a failed
     * request leaves it raised.
     */
    private int page = 1;
    private int id;

    /**
     * Leaves id at 0, so an instance built this way sends id 0 with every request.
     */
    public ServiceItemFgt() {
    }

    public ServiceItemFgt(int id) {
        this.id = id;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fgt_service_item;
    }

    @Override
    public void initView() {
        hideHeader();

        xRecyclerView = (XRecyclerView) getView(R.id.rv);

        noDataImg  = (TextView) getView(R.id.img);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setPullRefreshEnabled(false);  // 关闭下拉刷新, 只保留上拉加载
        xRecyclerView.setLoadingMoreProgressStyle(-1); // 设置上拉加载的进度样式

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The Handler posts to the thread that called onLoadMore, so the next page is
                // requested 2000 ms after the list reached its end; for example, page 1 becomes 2
                // before requestData runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        requestData();
                    }
                }, 2000);
            }
        });

        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id",id);
        apiHttp.putUrl("page",page);
        apiHttp.getToString("http://film-api.example/index.php/api/store/service", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                ShopServiceBean bean = new Gson().fromJson(resultData.toString(),ShopServiceBean.class);
                mDatas.addAll(bean.getData().getList());
                // The empty view appears only when nothing has arrived by the first page; that
                // branch neither creates an adapter nor calls loadMoreComplete.
                if (MyUtil.isEmpty(mDatas) && page==1) {
                    noDataImg.setVisibility(View.VISIBLE);
                } else {
                    // The first non-empty result builds the adapter and registers this fragment
                    // for clicks; later pages only notify it.
                    if (adapter==null) {
                        adapter = new Detail_Service_Adapter(mDatas);
                        xRecyclerView.setAdapter(adapter);
                        adapter.setListener(ServiceItemFgt.this);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    xRecyclerView.loadMoreComplete();  // 加载完成
                }
            }

            @Override
            public void onError(String errors) {
                // Only ends the loading footer; page keeps its raised value, so the next load-more
                // asks for the page after the one that failed.
                xRecyclerView.loadMoreComplete();  // 加载完成
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(int pos) {
        // Sets the same "name" key that ShowCasesFgt sets to "case", so ShopWebAct receives the
        // entry id together with "item".
        Intent intent = new Intent();
        intent.putExtra("id", mDatas.get(pos).getId());
        intent.putExtra("name", "item");
        startAct(intent, ShopWebAct.class);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
