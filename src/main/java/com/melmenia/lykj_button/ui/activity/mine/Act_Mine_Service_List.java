/*
 * Shows a paged, pull-to-refresh list of the user's orders: the refund list when the title is
 * "退款售后", otherwise a service list filtered by the status extra. The base URL, with the cached
 * token in it, is built once in initView, and each request appends the current page number. Each
 * reply is parsed into SideBean items that are appended to mDatas and shown through one adapter,
 * created on the first successful reply. Tapping a row opens the refund detail or the service
 * detail screen with that row's id.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Mine_Common_List_Adapter;
import com.melmenia.lykj_button.bean.SideBean;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Act_Mine_Service_List extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener {


    private PullToRefreshListView listView;
    private List<SideBean> mDatas = new ArrayList<>();
    /**
     * Passed on unchanged to the service detail screen; -1 when the extra is absent.
     */
    private int currentId;
    private String title;
    private int status;
    /**
     * 1-based page number; pull-down resets it to 1 and pull-up raises it before the request.
     */
    private int page = 1;
    private Mine_Common_List_Adapter adapter;
    private String url;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__demand__bid;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        currentId = getIntent().getIntExtra("currentId", -1);
        status = getIntent().getIntExtra("status", -1);
        // Must run after title and status are read, since both go into the URL.
        getUrl();
        setHeader(title);
        listView = (PullToRefreshListView) getView(R.id.pull_listView);
        listView.setOnItemClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing and notifying before the request empties the list at once, so the
                // reloaded first page replaces the old rows instead of joining them.
                mDatas.clear();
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

    private void getUrl() {
        if (title.equals("退款售后")) {
            url = "http://film.example/index.php/api/order/refund-list?" + "type=" + 2 + "&token=" +
                    ACache.get(context).getAsString("token");
        } else {
            url = "http://film.example/index.php/api/order/service-list?" + "status=" + status + "&token=" +
                    ACache.get(context).getAsString("token");
        }

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The base URL already has a query string, so the page goes on with "&", e.g. "&page=2"
        // for the second pull-up page.
        apiHttp.GetByString(url + "&page=" + page, this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The refresh indicator and dialog close before parsing, so they close even if the reply
        // holds nothing usable.
        listView.onRefreshComplete();
        dismissDialog();
        parseJson(resultData.toString());
        if (adapter == null) {
            adapter = new Mine_Common_List_Adapter(this, mDatas, title);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // The empty view is set only for an empty first page; an empty later page just adds no
            // rows.
            if (page == 1 && (jsonArray == null || jsonArray.length() == 0)) {
                listView.setEmptyView(LayoutInflater.from(context).inflate(R.layout.activity_empty_layout, null));
            } else if (jsonArray != null) {
                // Declared outside the loop, so an is_negotiate value other than 0 or 1 carries
                // over the previous row's price, or null on the first row.
                String price = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.optJSONObject(i);
                    JSONObject userObj = dataObject.optJSONObject("demand_user");
                    String img = userObj.optString("img");
                    if (dataObject.optInt("is_negotiate") == 0) {
                        price = dataObject.optString("price");
                    } else if (dataObject.optInt("is_negotiate") == 1) {
                        price = dataObject.optString("new_price");
                    }
                    // Keeps only the text before the first space, so a "date time" value becomes
                    // just its date part.
                    String start = dataObject.optString("start_at").split(" ")[0];
                    String end = dataObject.optString("end_at").split(" ")[0];
                    SideBean bean = new SideBean(dataObject.optInt("id"), img, dataObject.optString("order_no"), dataObject.optString("title"),
                            start, end, price, dataObject.optString("content"));
                    mDatas.add(bean);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiError(String errors) {
        // Undoes the pull-up increment so the next pull-up asks for the same page again; page 1 is
        // left as is.
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
        dismissDialog();
    }

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position counts the header row the pull-to-refresh list adds, so position - 1 maps the
        // first item to mDatas index 0.
        intent.putExtra("id", mDatas.get(position - 1).getId());
        if (title.equals("退款售后")) {
            intent.putExtra("type", "2");
            intent.putExtra("img", mDatas.get(position - 1).getHeader());
            startAct(intent, RefundDetailActivity.class);
        } else {
            intent.putExtra("currentId", currentId);
            intent.putExtra("title", title);
            startAct(intent, FlowServiceDetailAct.class);
        }
    }


}
