/*
 * Shows the user's own demands as a paged pull-to-refresh list, where each row can be opened,
 * edited or deleted. initData loads page 1 and sets up the refresh listener: pulling down clears
 * mData and reloads from page 1, and pulling up moves to the next page and appends to the list.
 * requestData turns each response into My_Demand_Bean rows, creates the adapter on the first reply
 * and afterwards only notifies it. Tapping a row opens a detail page. The adapter's PopDown
 * callback opens MyDemand_Dialog, whose OnClick callbacks edit or delete by row index. The page
 * field is shared by both pull directions and by the error path, which steps it back after a
 * failed load-more.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.My_Demand_Adapter;
import com.melmenia.lykj_button.bean.My_Demand_Bean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.plus.NewActivity_Detail;
import com.melmenia.lykj_button.ui.activity.plus.PublishDemandAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.dialog.MyDemand_Dialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Acts as the target for three callbacks (list item clicks, the adapter's PopDown and the dialog's
 * OnClick), so every row action ends in this activity.
 */
public class Act_Mine_MyDemand extends BaseActivity implements AdapterView.OnItemClickListener, My_Demand_Adapter.PopDown, MyDemand_Dialog.OnClick {

    private PullToRefreshListView mListView;
    private List<My_Demand_Bean> mData = new ArrayList<>();
    private My_Demand_Adapter adapter;
    /**
     * Page number sent with each request. It starts at 1, only pull-up raises it, pull-down resets
     * it to 1 and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Empty-state text shown in place of the list when the first page comes back empty or fails to
     * load.
     */
    private TextView nothing_data;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__my_demand;
    }

    @Override
    public void initView() {
        setHeader("我的需求");
        mListView = (PullToRefreshListView) getView(R.id.pullto_listview);
        nothing_data = (TextView) getView(R.id.nothing_data);
        mListView.setOnItemClickListener(this);
        // BOTH turns on pull-down (reload) and pull-up (next page), which are the two branches of
        // the listener set in initData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        showDialog();
        // Page 1 is requested before the refresh listener is attached.
        requestData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying first empties the visible list at once, so the reload
                // shows only fresh rows instead of adding them to the old ones.
                mData.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                showDialog();
                requestData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so requestData asks for the next page; onError lowers
                // it again if that load fails.
                page++;
                adapter.notifyDataSetChanged();
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.putUrl("page", page);
        apiHttp.getToString("http://api.example/index.php/api/user-demand/index", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    JSONObject data = object.optJSONObject("data");
                    // A missing data object is treated as an empty list, which then counts as an
                    // empty first page or as no more data.
                    JSONArray list = data == null ? new JSONArray() : data.optJSONArray("list");
                    // An empty page 1 swaps the list for the empty-state text. An empty later page
                    // only shows a no-more-data toast and keeps the rows already loaded.
                    if (list.length()==0 && page==1){
                        mListView.setVisibility(View.GONE);
                        nothing_data.setVisibility(View.VISIBLE);
                    }
                    if (list.length()==0 && page > 1){
                        MyToast.show(context, "暂无更多数据");
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.optJSONObject(i);
                        JSONArray book = jsonObject.optJSONArray("book");
                        // Each row holds the server id, an empty second field, title, content, the
                        // number of entries in book as a string (three entries give "3", absent
                        // gives "0") and total_price.
                        mData.add(new My_Demand_Bean(jsonObject.optInt("id"), "", jsonObject.optString("title"), jsonObject.optString("content"), (book == null ? 0 : book.length()) + "", jsonObject.optString("total_price")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built from mData on the first response and takes this activity as
                // its PopDown target. Later responses only notify it of the appended rows.
                if (adapter == null) {
                    adapter = new My_Demand_Adapter(context, mData);
                    mListView.setAdapter(adapter);
                    adapter.setPopDown(Act_Mine_MyDemand.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                dismissDialog();
                // Ends the pull animation for whichever direction started the load.
                mListView.onRefreshComplete();
            }

            @Override
            public void onError(String message) {
                dismissDialog();
                // A failed load-more steps page back, e.g. from 3 to 2, so the next pull-up asks
                // for page 3 again. A failed first page shows the empty-state text instead.
                if (page > 1) {
                    page--;
                } else {
                    mListView.setVisibility(View.GONE);
                    nothing_data.setVisibility(View.VISIBLE);
                }
                mListView.onRefreshComplete();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of mData, so position 1 reads mData.get(0). The detail URL
        // carries the token cached under "token" and the row id.
        String url = "http://api.example/index.php/api/content/demand-detail" + "?token=" + ACache.get(context).getAsString("token")
                + "&" + "id=" + mData.get(position - 1).getId();
        // 将当前页面的url传过去
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("flag",false);
        startAct(intent, NewActivity_Detail.class);
    }

    @Override
    public void setPopDown(int position) {
        // The dialog receives this activity as its OnClick target and the row index, which it
        // hands back to edit or deleted.
        MyDemand_Dialog myDemand_dialog = new MyDemand_Dialog(context, this, position);
        myDemand_dialog.show();
    }
    @Override
    public void edit(int position) {
        Intent intent = new Intent();
        // Unlike onItemClick, this index is used as given, with no one-row offset.
        intent.putExtra("id", mData.get(position).getId());
        startAct(intent, PublishDemandAct.class);
    }
    @Override
    public void deleted(final int pos) {
        // Sends an HTTP DELETE with the row id in the path and the cached token as a query
        // parameter.
        OkGo.delete("http://api.example/index.php/api/user-demand/delete/" + mData.get(pos).getId() + "?token=" + ACache.get(context).getAsString("token")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                Debug.e("------onSuccess----->" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    // Status 0 means the server refused, so its msg is shown and the row stays.
                    // Any other status removes the row at pos and redraws the list.
                    if (status == 0) {
                        MyToast.show(context, object.optString("msg"));
                    } else {
                        MyToast.show(context, "删除成功");
                        mData.remove(pos);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network or HTTP failure leaves mData and the list unchanged.
                super.onError(response);
                Debug.e("------onError----->" + response.body());
                MyToast.show(context, "删除失败");
            }
        });
    }

}
