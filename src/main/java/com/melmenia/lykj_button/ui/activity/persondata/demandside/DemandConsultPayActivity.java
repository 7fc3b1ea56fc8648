/*
 * Shows the demand side's orders for one status as a paged pull-to-refresh list, and opens the
 * detail screen for a tapped order. initData reads the status extra and wires pull-down (back to
 * page 1, list cleared) and pull-up (next page) to requestData. requestData fetches one page by
 * GET with the cached token, and this activity receives the reply. onApiSuccess parses the JSON
 * into mData, then creates the adapter on the first reply or refreshes it on later ones.
 * onApiError steps the page counter back, so the shared page field keeps matching the last page
 * that loaded.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandSideAdapter;
import com.melmenia.lykj_button.ben.DemandSideListBean;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 需求方-协商定案-待协商(已接单)
 **/

public class DemandConsultPayActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    private PullToRefreshListView mListView;
    /**
     * Rows behind the adapter; each loaded page is appended here, and only pull-down empties it.
     */
    private List<DemandSideListBean> mData = new ArrayList<>();
    private DemandSideAdapter adapter = null;
    /**
     * Order status sent with every request; it is -1 when the launching intent has no "status"
     * extra.
     */
    private int status;

    ImageView imageView;
    // 加载页数
    private int page = 1;
    @Override
    public int initLayoutId() {
        return R.layout.activity_consult_pay;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.waitOrderReceiving, 0);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        imageView = (ImageView) getView(R.id.nothing_data);
        mListView = (PullToRefreshListView) getView(R.id.list_view);
        // BOTH turns on pull-down and pull-up, which drive the two refresh callbacks set in
        // initData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
         status = getIntent().getIntExtra("status", -1);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing before the request makes the reply replace the list instead of being
                // appended to it, and the adapter is notified at once so it stops showing the
                // removed rows.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request; if it fails, onApiError steps back, for
                // example from 3 to 2, so the next pull-up asks for 3 again.
                page++;
                requestData();
            }
        });
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The query carries the current status, page and cached token, and the reply arrives in
        // onApiSuccess or onApiError.
        String url = "http://film-api.example/index.php/api/order/demand-list?status=" + status + "&page=" + page
                + "&token=" + ACache.get(context).getAsString("token");
        apiHttp.GetByString(url, this);
    }
    @Override
    public void onApiSuccess(Object resultData) {

        // Ends the pull indicator in either direction before the result is handled.
        mListView.onRefreshComplete();
        showCView();
        if (resultData == null) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            String json = (String) resultData;
            Debug.e("------json---->" + json);
            parseJson(json);
            //第一次请求
            if (adapter == null) {
                // The adapter is created only on the first non-null reply; later replies just
                // notify it after parseJson has appended to mData.
                adapter = new DemandSideAdapter(this, mData);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray dataArray = object.optJSONArray("data");
            // 数据为空
            if (page == 1 && (dataArray == null || dataArray.length() == 0)) {
                mListView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                MyToast.show(context, "暂无数据");
            } else {
                for (int i = 0; dataArray != null && i < dataArray.length(); i++) {

                    JSONObject dataObj = dataArray.optJSONObject(i);

                    JSONObject userObj = dataObj.optJSONObject("service_user");

                    DemandSideListBean.ServiceUser user = new DemandSideListBean.ServiceUser(userObj.optString("img"));

                    String new_price = "";
                    // With is_negotiate 1 and new_price "80", price "100", the row shows "80";
                    // with 0 it shows "100"; any other value leaves it empty.
                    if (dataObj.optInt("is_negotiate")==1) {
                        new_price = dataObj.optString("new_price");
                    }else if (dataObj.optInt("is_negotiate")==0) {

                        new_price = dataObj.optString("price");
                    }

                    DemandSideListBean bean = new DemandSideListBean(
                            dataObj.optInt("id"),
                            dataObj.optString("order_no"),
                            dataObj.optString("title"),
                            dataObj.optString("start_at"),
                            dataObj.optString("end_at"),
                            new_price,
                            dataObj.optString("address"),
                            dataObj.optInt("demand_user_id"),
                            dataObj.optInt("service_user_id"),
                            dataObj.optInt("publisher_id"),
                            user
                    );
                    // Appending keeps earlier pages, so pull-up results follow the rows already
                    // shown.
                    mData.add(bean);

                }

            }
        } catch (JSONException e) {
            // A JSON error stops parsing, and rows added before it stay in mData.
            Debug.e(e.toString());
        }
    }


    @Override
    public void onApiError(String errors) {
        mListView.onRefreshComplete();
        showCView();
        // The page never drops below 1.
        if (page > 1) {
            page = page - 1;
        }
        // The empty image replaces the list only when nothing has loaded; after a failed later
        // page the loaded rows stay visible.
        if (mData.isEmpty()) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        MyToast.show(context, "服务器连接失败");
        Debug.e("--DemandSideActivity-->" + errors);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes on this activity's own currentId extra, or -1 when it is absent.
        int currentId = getIntent().getIntExtra("currentId", -1);
        Intent intent = new Intent();
        intent.putExtra("currentId", currentId);
        // The click position is shifted down by one before indexing mData, so position 1 maps to
        // the first bean.
        intent.putExtra("id", mData.get(position - 1).getId());
        Debug.e("id===>>>"+mData.get(position-1).getId());
        startAct(intent, DemandConsultPayDetailActivity.class);

    }
}
