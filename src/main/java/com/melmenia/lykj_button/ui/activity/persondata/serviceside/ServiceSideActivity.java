/*
 * Lists the service-side orders for one status taken from the Intent, and pages through the
 * server's results. Pull-down starts again at page 1 and pull-up asks for the next page.
 * requestData sends a GET with status, page and the cached token, and the result comes back to
 * this activity's own callbacks. onApiSuccess appends the parsed "data" array to mData and binds
 * or refreshes the adapter, while onApiError steps the page back. Tapping a row opens
 * ServiceSideDetailActivity with that order's id and the "currentId" extra passed on from this
 * activity's Intent.
 */
package com.melmenia.lykj_button.ui.activity.persondata.serviceside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.ServiceSideAdapter;
import com.melmenia.lykj_button.ben.ServiceSideListBean;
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

public class ServiceSideActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {
    /**
     * Backing list for the adapter; pages are appended to it and it is emptied only on pull-down.
     */
    private List<ServiceSideListBean> mData = new ArrayList<>();
    private ServiceSideAdapter adapter;
    private PullToRefreshListView mListView;
    /**
     * One-based page number, raised before a pull-up request and lowered again if that request
     * fails.
     */
    private int page = 1;
    /**
     * Status filter sent with every request; it is -1 when the Intent has no "status" extra.
     */
    private int status;
    ImageView imageView;

    @Override
    public int initLayoutId() {
        return R.layout.activity_service_side;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.orderReceiving, 0);
        setTitle(getIntent().getStringExtra("title"));
        imageView = (ImageView) getView(R.id.nothing_data);
        mListView = (PullToRefreshListView) getView(R.id.list_view);
        mListView.setOnItemClickListener(this);
        // BOTH enables the pull-down and pull-up handlers registered in initData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        status = getIntent().getIntExtra("status", -1);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and empties the list before the request, so old rows vanish while
                // the first page loads.
                page = 1;
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onApiError undoes this if the request
                // fails.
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
        apiHttp.GetByString("http://api.example/index.php/api/order/service-list" + "?status=" + status + "&page=" + page + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // Both callbacks stop the refresh animation and swap the loading view out with showCView
        // before they handle the result.
        mListView.onRefreshComplete();
        showCView();
        if (resultData == null) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            String json = (String) resultData;
            Debug.e("------json---->" + json);
            parseJson(json);
            // The adapter is created once over mData; later pages only notify it, because
            // parseJson appends to that same list.
            if (adapter == null) {
                adapter = new ServiceSideAdapter(context, mData);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        mListView.onRefreshComplete();
        showCView();
        // For example, a failed pull-up from page 2 to 3 sets page back to 2, so the next pull-up
        // asks for page 3 again.
        if (page > 1) {
            page = page - 1;
        }
        // The empty-state image replaces the list only when nothing has loaded; rows already shown
        // are kept.
        if (mData.isEmpty()) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        MyToast.show(context, "服务器连接失败");
        Debug.e("--ServiceSideActivity-->" + errors);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("currentId", getIntent().getIntExtra("currentId", -1));
        // The click position is offset by one from mData, so position - 1 selects the tapped bean.
        intent.putExtra("id", mData.get(position - 1).getId());
        Debug.e("-----id-----" + mData.get(position - 1).getId());
        startAct(intent, ServiceSideDetailActivity.class);
    }

    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // An empty first page shows the empty state, while an empty later page leaves the list
            // as it is because the loop runs zero times.
            if (page == 1 && (dataArray == null || dataArray.length() == 0)) {
                mListView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                MyToast.show(context, "暂无数据");
            } else if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    JSONObject userObj = dataObj.optJSONObject("demand_user");
                    // Missing string fields become empty strings and missing ints become 0 through
                    // the opt getters.
                    ServiceSideListBean.DemandUser user = new ServiceSideListBean.DemandUser(userObj.optString("img"));
                    ServiceSideListBean bean = new ServiceSideListBean(dataObj.optInt("id"),
                            dataObj.optString("order_no"), dataObj.optString("title"), dataObj.optString("start_at"),
                            dataObj.optString("end_at"), dataObj.optString("price"),dataObj.optString("address"),user,dataObj.optInt("publisher_id"));
                    mData.add(bean);
                }
            }
        } catch (JSONException e) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            MyToast.show(context, "服务器连接失败");
            Debug.e(e.toString());
        }
    }
}
