/*
 * Shows a paged, pull-to-refresh list of refund orders for the given type and opens a detail
 * screen for a tapped row. initData reads the type extra, wires both pull directions and sends the
 * first request. requestData builds a GET from the type, page and cached token, and the reply
 * arrives in onApiSuccess or onApiError. Those callbacks share mData, page and the lazily created
 * adapter: a pull-down resets page to 1 and empties mData, while a pull-up increments page and
 * appends rows. A failed later page rolls page back, so the next pull-up asks for the same page
 * again.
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
import com.melmenia.lykj_button.adapter.DemandSideRefundAdapter;
import com.melmenia.lykj_button.ben.DemandSideRefundBean;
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
 * 退款售后
 **/
public class DemRefundAfterSalesActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {
    private PullToRefreshListView mListView;
    ImageView imageView;
    /**
     * Backing list for the adapter; rows are appended page by page and only a pull-down refresh
     * clears them, so the adapter must keep this same instance.
     */
    private List<DemandSideRefundBean> mData = new ArrayList<>();
    /**
     * Created on the first successful reply, so until then the null checks skip the
     * notifyDataSetChanged calls.
     */
    private DemandSideRefundAdapter adapter = null;
    /**
     * One-based page number sent to the server; the pull handlers move it and onApiError rolls it
     * back.
     */
    private int page = 1;
    private int type;

    @Override
    public int initLayoutId() {
        return R.layout.act_demand_sales;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.waitOrderReceiving, 0);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        imageView = (ImageView) getView(R.id.nothing_data);
        mListView = (PullToRefreshListView) getView(R.id.list_view);
    }

    @Override
    public void initData() {
        // Falls back to -1 when the caller passes no type; the value goes into the query as it is
        // and is forwarded to the detail screen.
        type = getIntent().getIntExtra("type", -1);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing before the request removes the old rows at once, and the reply for page
                // 1 fills the list again from scratch.
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; if the request fails, onApiError undoes this, so
                // page 3 failing leaves page at 2.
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
        apiHttp.GetByString("http://app-server.example/index.php/api/order/refund-list?type=" + type + "&page=" + page + "&token=" + ACache.get(context).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onApiSuccess(Object result) {
        // Ends the pull indicator whatever the result holds, before the result is inspected.
        mListView.onRefreshComplete();
        showCView();
        if (result == null) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            MyToast.show(context, "暂无数据");
        } else {
            String json = (String) result;
            parseJson(json);
            if (adapter == null) {
                adapter = new DemandSideRefundAdapter(context, mData);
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
            // An empty first page hides the list and shows the placeholder image, while an empty
            // later page adds nothing and leaves the list as it was.
            if (page == 1) {
                if (dataArray == null || dataArray.length() == 0) {
                    mListView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    MyToast.show(context, "暂无数据");
                    return;
                }
            }
            if (dataArray == null) {
                return;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.optJSONObject(i);
                DemandSideRefundBean bean = new DemandSideRefundBean();
                bean.setId(jsonObject.optInt("id"));
                bean.setOrder_no(jsonObject.optString("order_no"));
                bean.setTitle(jsonObject.optString("title"));
                bean.setStart(jsonObject.optString("start_at"));
                bean.setEnd(jsonObject.optString("end_at"));
                bean.setPrice(jsonObject.optString("price"));
                bean.setAddress(jsonObject.optString("address"));

                // Each row reads demand_user and service_user objects, and their id and img are
                // copied into nested user objects on the bean.
                JSONObject demandUserObj = jsonObject.optJSONObject("demand_user");
                DemandSideRefundBean.DemandUser demandUser = new DemandSideRefundBean.DemandUser(demandUserObj.optInt("id"), demandUserObj.optString("img"));
                JSONObject serviceUserObj = jsonObject.optJSONObject("service_user");
                DemandSideRefundBean.ServiceUser serviceUser = new DemandSideRefundBean.ServiceUser(serviceUserObj.optInt("id"), serviceUserObj.optString("img"));
                bean.setDemandUser(demandUser);
                bean.setServiceUser(serviceUser);
                mData.add(bean);
            }

        } catch (JSONException ex) {
            // Only the JSONObject constructor throws here, so a body that is not a JSON object is
            // just logged, mData stays unchanged, and onApiSuccess still refreshes the adapter.
            Debug.e("--DemRefundAfterSalesActivity_ex-->" + ex.toString());
        }
    }

    @Override
    public void onApiError(String error) {
        mListView.onRefreshComplete();
        showCView();
        // A failed later page keeps the rows already shown and only undoes the pull-up's
        // increment; only a failed first page swaps in the placeholder and the toast.
        if (page > 1) {
            page--;
            return;
        }
        mListView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        MyToast.show(context, "服务器连接失败!");
        Debug.e("--DemRefundAfterSalesActivity-->" + error);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The caller's tag extra is forwarded unchanged, or -1 if it was absent.
        intent.putExtra("tag", getIntent().getIntExtra("tag", -1));
        // position - 1 skips the list's leading header row, so position 1 maps to mData index 0;
        // the image passed on is the demand user's.
        intent.putExtra("id", mData.get(position - 1).getId());
        intent.putExtra("img", mData.get(position - 1).getDemandUser().getImg());
        intent.putExtra("type", type);
        startAct(intent, DemRefundDetailActivity.class);
    }
}
