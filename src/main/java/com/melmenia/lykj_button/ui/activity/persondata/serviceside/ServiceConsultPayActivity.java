/*
 * Lists service orders filtered by a status passed in the intent, with pull-down refresh and
 * pull-up paging. requestData builds a GET from the status, the page and the cached token, and
 * ApiHttp reports back through onApiSuccess or onApiError on this activity. Those callbacks parse
 * the rows into mData and then bind or refresh the adapter. The refresh listeners and the
 * callbacks share page and mData: a refresh resets both, paging increments page, and an error
 * rolls it back. initView must run before initData, because the listener is attached to the
 * mListView found there.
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

public class ServiceConsultPayActivity extends BaseActivity implements AdapterView.OnItemClickListener,ApiCallback {

    private PullToRefreshListView mListView;
    /**
     * 1-based index of the page to request. onPullUpToRefresh increments it before the request,
     * and onApiError decrements it again when it is above 1, so a failed page is asked for again
     * on the next pull-up.
     */
    private int page = 1;
    /**
     * Rows accumulate here across pages. The adapter is built over this same list, so whatever is
     * cleared or appended here is what the list shows after notifyDataSetChanged.
     */
    private List<ServiceSideListBean> mData = new ArrayList<>();
    private ServiceSideAdapter adapter;
    ImageView imageView;
    /**
     * Read from the intent extra "status" (-1 when the extra is absent) and sent unchanged in
     * every query string.
     */
    private int status;

    @Override
    public int initLayoutId() {
        return R.layout.activity_service_consult_pay;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.waitOrderReceiving, 0);

        String title =getIntent().getStringExtra("title");

        // Replaces the header title set from the string resource with the intent's "title" extra.
        setTitle(title);

        imageView = (ImageView) getView(R.id.nothing_data);
        mListView = (PullToRefreshListView) getView(R.id.list_view);
        // BOTH enables pulling down and pulling up, which feed the two callbacks registered in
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
                // The list is cleared and the adapter notified before the request, so stale rows
                // disappear while page 1 loads. The adapter is still null until the first success.
                mData.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
        // The token is read from ACache on every request, so each page uses the token that is
        // stored at that moment.
        apiHttp.GetByString("http://app-server.example/index.php/api/order/service-list?status=" + status + "&page=" + page + "&token=" + ACache.get(context).getAsString("token"), this);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The click position is one past the index in mData because the pull-to-refresh list's
        // header takes position 0. Row 0 of mData therefore arrives as position 1.
        intent.putExtra("id", mData.get(position - 1).getId());
        Debug.e("------ID-----"+mData.get(position - 1).getId());
        startAct(intent,ServiceConsultPayDetailActivity.class);

    }

    @Override
    public void onApiSuccess(Object resultData) {
        mListView.onRefreshComplete();
        showCView();
        // A null result hides the list and shows the empty-state image. It leaves mData and the
        // adapter untouched.
        if (resultData == null) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        String json = (String) resultData;
        Debug.e("------json---->" + json);
        mListView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        //解析json文件
        parseJson(json);


        // The first success creates the adapter over mData. Later successes only notify it, since
        // mData is changed in place.
        if (adapter == null) {
            adapter = new ServiceSideAdapter(context, mData);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onApiError(String errors) {
        mListView.onRefreshComplete();
        showCView();

        // Undoes the pull-up increment so that page again names the last page that loaded. At page
        // 1 there is nothing to undo.
        if (page > 1) page--;
        // The empty-state image appears only when nothing has loaded. An error while paging keeps
        // the rows already shown.
        if (mData.isEmpty()) {
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        MyToast.show(context, "服务器连接失败");
        Debug.e("--ServiceSideActivity-->" + errors);

    }

    private void parseJson(String json) {

        try {

            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");

            // An empty first page shows the empty state and a toast. An empty later page appends
            // nothing, so the list stays as it was.
            if (page == 1 && (array == null || array.length() == 0)) {
                mListView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                MyToast.show(context, "暂无数据");
            } else if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    JSONObject demand_user = jsonObject.optJSONObject("demand_user");
                    ServiceSideListBean.DemandUser user = new ServiceSideListBean.DemandUser(demand_user.optString("img"));
                    String new_price = "";
                    // The displayed price is new_price when is_negotiate is 1 and price when it is
                    // 0. Any other value leaves an empty string.
                    if (jsonObject.optInt("is_negotiate") == 1) {
                        new_price = jsonObject.optString("new_price");
                    } else if (jsonObject.optInt("is_negotiate") == 0) {
                        new_price = jsonObject.optString("price");
                    }

                    ServiceSideListBean bean = new ServiceSideListBean(jsonObject.optInt("id"), jsonObject.optString("order_no"), jsonObject.optString("title"), jsonObject.optString("start_at"), jsonObject.optString("end_at"), new_price, jsonObject.optString("address"), user, jsonObject.optInt("publisher_id"));
                    mData.add(bean);

                }
            }
        } catch (JSONException e) {
            // A malformed response is only logged. Rows appended before the exception stay in
            // mData and are shown by the adapter update that follows.
            Debug.e(e.toString());
        }
    }
}
