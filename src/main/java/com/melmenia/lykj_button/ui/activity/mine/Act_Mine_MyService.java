/*
 * Shows the user's own services as a paged pull-to-refresh list, with per-row actions to open,
 * list, unlist, edit or delete a service. Paging works like the demand list: pull-down clears
 * mData and reloads page 1, and pull-up raises page and appends the next page. requestData builds
 * My_Service_item_Bean rows, picking an address for each service from its first active booking or
 * else its first service area. The adapter's PopDown opens MyService_Dialog, whose OnClick
 * callbacks route to upData, downData, edit or deleted by row index. Listing and unlisting both go
 * through change, which toggles the state on the server and then reloads the list from page 1.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.My_Service_Adapter;
import com.melmenia.lykj_button.bean.My_Service_item_Bean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.plus.NewActivity_Detail;
import com.melmenia.lykj_button.ui.activity.plus.PublishServiceAct;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.dialog.MyService_Dialog;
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
 * Acts as the target for list item clicks, the adapter's PopDown and the dialog's OnClick, so all
 * row actions are handled here.
 */
public class Act_Mine_MyService extends BaseActivity implements AdapterView.OnItemClickListener, My_Service_Adapter.PopDown, MyService_Dialog.OnClick {

    private PullToRefreshListView mListView;
    private List<My_Service_item_Bean> mData = new ArrayList<>();
    private My_Service_Adapter adapter;
    /**
     * Current page for requestData. Pull-down and a successful change reset it to 1, pull-up
     * raises it, and a failed load-more lowers it.
     */
    private int page = 1;
    private TextView nothing_data;
    /**
     * Set once per parsed row, so after a load it holds the state of the last row in the response.
     */
    private String state;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__my_service;
    }

    @Override
    public void initView() {
        setHeader("我的服务");
        mListView = (PullToRefreshListView) getView(R.id.pull_listView);
        nothing_data = (TextView) getView(R.id.nothing_data);
        mListView.setOnItemClickListener(this);
        // BOTH enables pull-down reload and pull-up paging, the two handlers set in initData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        showDialog();
        requestData();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the list and shows the change before reloading, so the fresh page 1
                // replaces the old rows instead of being added to them.
                mData.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                showDialog();
                requestData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so the next page is fetched; onError lowers it again
                // on failure.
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
        apiHttp.getToString("http://api.example/index.php/api/user-service/index", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // getJSONObject and getJSONArray throw JSONException when data or list is
                    // missing. The catch below then skips the rows, and the adapter and refresh
                    // steps still run.
                    JSONObject data = object.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // An empty page 1 swaps the list for the empty-state text. An empty later page
                    // only shows a no-more-data toast.
                    if (list.length()==0 && page==1){
                        mListView.setVisibility(View.GONE);
                        nothing_data.setVisibility(View.VISIBLE);
                    }
                    if (list.length()==0 && page > 1){
                        MyToast.show(context, "暂无更多数据");
                    }
                    // 地址和价格
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.optJSONObject(i);
                        JSONArray book = jsonObject.optJSONArray("underway_of_book");
                        JSONArray jsonArray = jsonObject.optJSONArray("has_many_service_area");
                        String address = "";
                        // The first entry of underway_of_book supplies the full address. Without
                        // one, the city_name of the first service area is used, and with neither
                        // the address stays "".
                        if(book != null && book.length()!=0){
                            JSONObject bookObject = book.optJSONObject(0);
                            address = bookObject.optString("address");
                        }else if (jsonArray != null && jsonArray.length() != 0) {
                            JSONObject locationObject = jsonArray.optJSONObject(0);
                            address = locationObject.optString("city_name");
                        }

                        state = jsonObject.optString("state"); // 是否上下架
                        // The view count is stored already prefixed with its display label, and
                        // the raw state string goes into the bean that upData, downData and edit
                        // later check.
                        mData.add(new My_Service_item_Bean(jsonObject.optInt("id"),
                                jsonObject.optString("img"),
                                jsonObject.optString("title"),
                                "浏览量：" + jsonObject.optString("view_num"),
                                state,
                                jsonObject.optString("salary"),
                                address));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The first response creates the adapter from mData and registers this activity
                // for PopDown. Every later response only notifies it.
                if (adapter == null) {
                    adapter = new My_Service_Adapter(context, mData);
                    mListView.setAdapter(adapter);
                    adapter.setPopDown(Act_Mine_MyService.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                dismissDialog();
                mListView.onRefreshComplete();
            }

            @Override
            public void onError(String message) {
                dismissDialog();
                mListView.onRefreshComplete();
                // A failed load-more steps page back, so the next pull-up retries the same page,
                // e.g. 3 fails, page goes back to 2, and the next pull asks for 3 again.
                if (page > 1) {
                    page--;
                }
                // The empty-state text appears only when nothing is loaded, so a failed load-more
                // keeps the rows already shown.
                if (mData.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    nothing_data.setVisibility(View.VISIBLE);
                }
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
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Positions from the pull-to-refresh list are one ahead of mData, so position 1 maps to
        // mData.get(0). The URL carries the row id and the cached token.
        String url = "http://api.example/index.php/api/content/service-detail" + "?id=" + mData.get(position - 1).getId() + "&" + "token=" + ACache.get(context).getAsString("token");
        // 将当前页面的url传过去
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("flag", false);
        startAct(intent, NewActivity_Detail.class);
    }

    @Override
    public void setPopDown(int position) {
        // The dialog gets this activity and the row index, and hands that index back to upData,
        // downData, edit or deleted.
        MyService_Dialog myService_dialog = new MyService_Dialog(context, this, position);
        myService_dialog.show();
    }

    @Override
    public void upData(int pos) {

        // A row whose state is already "1" only gets a toast. Any other value is sent to change to
        // be listed.
        if (mData.get(pos).getGood_say().equals("1")) {
            MyToast.show(context, "该服务已上架");
        } else {
            change(pos);
        }
    }
    @Override
    public void downData(int pos) {
        // getGood_say() 为 1 表示已上架，为 0 表示已下架
        if (mData.get(pos).getGood_say().equals("0")) {
            MyToast.show(context, "该服务已下架");
        }else {
            change(pos);
        }

    }
    @Override
    public void edit(int pos) {
        // Editing is refused for unlisted rows. Otherwise the row id is passed to
        // PublishServiceAct under "id".
        if (mData.get(pos).getGood_say().equals("0")) {
            MyToast.show(context, "该服务已下架");
        } else {
            Intent intent = new Intent();
            int id = mData.get(pos).getId();
            intent.putExtra("id", id);
            startAct(intent, PublishServiceAct.class);
        }
    }

    @Override
    public void deleted(final int pos) {
        // Sends an HTTP DELETE with the service id in the path and the cached token in the query.
        OkGo.delete("http://api.example/index.php/api/user-service/delete/" + mData.get(pos).getId() + "?token=" + ACache.get(context).getAsString("token")).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                Debug.e("------onSuccess----->" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    // Status 0 shows the server's msg and keeps the row. Any other status removes
                    // the row at pos and redraws the list.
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
                // On a request failure only a retry-later toast is shown; mData is unchanged.
                super.onError(response);
                Debug.e("------onError----->" + response.body());
                MyToast.show(context, "删除失败，请稍后重试");
            }
        });
    }

    /**
     * Posts the row id to toggle its state on the server. The request carries no target state, so
     * the same call serves both upData and downData.
     */
    private void change(int pos) {
        // 切换上下架状态
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", mData.get(pos).getId()+ "");
        apiHttp.postToString("http://api.example/index.php/api/user-service/ajax-change", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                String string = result.toString();
                try {
                    JSONObject object = new JSONObject(string);
                    int status = object.optInt("status");
                    // Status 0 shows the server's refusal msg. Success shows the refreshing
                    // header, clears the rows and reloads from page 1, so every row's state comes
                    // fresh from the server.
                    if (status == 0) {
                        MyToast.show(context, object.optString("msg"));
                    } else {
                        MyToast.show(context, "提交成功");
                        mListView.setRefreshing(true);
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        requestData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errors) {
                // The error text from ApiCallback is shown as is, and the list is left unchanged.
                MyToast.show(context, errors);
            }
        });
    }

}
