/*
 * Lists a shop's showcased cases and loads more as the user scrolls down. initData sets up the
 * list for load-more only and requests page 1. Each requestData call sends id and page, then
 * parses data.list by hand into ShopCaseBean objects that are appended to mDatas. The adapter is
 * built on the first response and then only notified. A failed request steps page back so the same
 * page is asked for again, and a tap opens ShopWebAct with the case id and the tag "case".
 */
package com.melmenia.lykj_button.ui.fgt.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Detail_ShowCase_Adapter;
import com.melmenia.lykj_button.bean.ShopCaseBean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.service.ShopWebAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  店家的案例展示栏目
 */
@SuppressLint("ValidFragment")
public class ShowCasesFgt extends BaseFragment implements Detail_ShowCase_Adapter.OnItemClickListener {
    private XRecyclerView xRecyclerView;
    private TextView noDataImg;   // 无数据

    /**
     * Starts at 1; onLoadMore raises it, and onError lowers it again while it is above 1.
     */
    private int page = 1;
    private int id;

    private List<ShopCaseBean> mDatas = new ArrayList<>();
    private Detail_ShowCase_Adapter adapter;

    /**
     * id stays 0 when the fragment is built through this constructor.
     */
    public ShowCasesFgt() {
    }

    public ShowCasesFgt(int id) {
        this.id = id;
    }

    @Override public void sendMsg(int flag, Object obj) {}

    @Override public int initLayoutId() { return R.layout.fgt_show_cases; }

    @Override
    public void initView() {
        hideHeader();
        xRecyclerView = (XRecyclerView) getView(R.id.rv);
        noDataImg  = (TextView) getView(R.id.img);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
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
                // Waits 2000 ms on the calling thread before raising page and requesting; for
                // example, page 2 becomes 3 and requestData sends page=3.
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
    public void onItemClick(int pos) {
        Intent intent = new Intent();
        intent.putExtra("name", "case");
        intent.putExtra("id", mDatas.get(pos).getId());
        startAct(intent, ShopWebAct.class);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("id",id);
        apiHttp.putUrl("page",page);
        apiHttp.getToString("http://film-api.example/index.php/api/store/example", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(resultData.toString());
                    // A missing key gives null here rather than a JSONException; only text that
                    // cannot be parsed as JSON reaches the catch block.
                    jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        // Each item supplies its own id, image path, view count, title and nested
                        // user id; this local id shadows the field used for the request.
                        int id = object.optInt("id");
                        String image = object.optString("img");
                        String num = object.optString("view_num");
                        String title = object.optString("title");
                        int mid = object.optJSONObject("user").optInt("id");

                        mDatas.add(new ShopCaseBean(id, mid, title, image, num));
                    }

                    // Checks the size of this response, not of mDatas. An empty first page shows
                    // the empty view and returns before any adapter exists or loadMoreComplete
                    // runs. An empty later page falls through and just notifies the adapter.
                    if (jsonArray.length() == 0 && page == 1) {
                        noDataImg.setVisibility(View.VISIBLE);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a full parse, after an empty later page, or after a JSONException;
                // in the last case only the items appended before the failure are shown.
                if (adapter==null) {
                    adapter = new Detail_ShowCase_Adapter(mDatas);
                    xRecyclerView.setAdapter(adapter);
                    adapter.setListener(ShowCasesFgt.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                xRecyclerView.loadMoreComplete();  // 加载完成

            }

            @Override
            public void onError(String errors) {
                // Undoes the increment from onLoadMore. For example, a failed page 3 leaves page
                // at 2, so the next scroll asks for 3 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                xRecyclerView.loadMoreComplete();  // 加载完成
            }
        });
    }

    @Override public void updateUI() {}

    @Override public void onViewClick(View v) {}

}
