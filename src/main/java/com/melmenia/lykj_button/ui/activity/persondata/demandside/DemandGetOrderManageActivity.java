/*
 * Lists the demand side's order-management entries, with a search box in a list header and
 * pull-to-refresh in both directions. initData shows the loading view and calls requestData.
 * requestData fetches the service-manage endpoint with the current keyword and the cached token,
 * and this activity's own ApiCallback methods receive the reply. Each edit of the search box sends
 * its own request through an anonymous callback, which drops any reply whose keyword no longer
 * matches the field. Both success paths rebuild mData from the response's data items and share one
 * adapter, which is created on the first handled reply and afterwards only notified. Tapping a row
 * opens the demand detail screen with that row's id.
 */
package com.melmenia.lykj_button.ui.activity.persondata.demandside;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandGetOrderManAdapter;
import com.melmenia.lykj_button.ben.DemandGetOrderManBean;
import com.melmenia.lykj_button.ben.GetOrderManagerBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyUtil;

/**
 * @ClassName: DemandGetOrderManageActivity
 * @Description: 需求方--接单管理
 */
public class DemandGetOrderManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, ApiCallback {

    /**
     * Backing list for the adapter. It is cleared and refilled in place, so the adapter built over
     * this same list shows the changes once notifyDataSetChanged runs.
     */
    private List<DemandGetOrderManBean> mData = new ArrayList<>();
    /**
     * Created lazily by whichever reply is handled first, so null means no reply has been handled
     * yet.
     */
    private DemandGetOrderManAdapter adapter = null;
    private EditText mEtSearch;
    /**
     * Trimmed search text, empty until the user types. requestData sends it, and the search
     * callbacks compare against it to discard stale replies.
     */
    private String searchResult = "";
    private PullToRefreshListView mListView;
    /**
     * Search header inflated in initView and attached to the list as a header row, so it scrolls
     * with the rows.
     */
    View view;
    private int mIndex = 0;
    /**
     * Reset to zero on pull-down and increased by one on pull-up.
     */
    private int indext = 0;

    /**
     * Empty-state view, made visible when a reply has no data or a request fails.
     */
    ImageView textView;

    @Override
    public int initLayoutId() {
        return R.layout.act_get_order_manage;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.sendDemand, 0);
        String title = getIntent().getStringExtra("title");
        setTitle(title);

        // Inflated without a parent because the header only joins the list when it is added as a
        // header view.
        view = LayoutInflater.from(this).inflate(R.layout.layout_getorder_manager, null);

        mEtSearch = getView(view, R.id.et_search);
        // Registering the activity as the TextWatcher makes every edit start a search through
        // onTextChanged.
        mEtSearch.addTextChangedListener(this);

        textView = getView(R.id.nothing_data);

        mListView = getView(R.id.list_view);
        mListView.setOnItemClickListener(this);
        // BOTH enables the pull-down and the pull-up gesture.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setFocusable(true);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the counter and empties the rows before requesting, so the old
                // rows disappear while the new reply loads.
                indext = 0;
                mData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                indext = indext + 1;
                requestData();
            }
        });
        mListView.getRefreshableView().addHeaderView(view);

    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The keyword is URI-encoded, so spaces or non-ASCII search text survive in the query. The
        // reply goes to this activity's onApiSuccess or onApiError.
        apiHttp.GetByString("http://api.orders.example/index.php/api/order/service-manage?keyword=" + Uri.encode(searchResult) + "&token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // two header rows precede the data: the pull-to-refresh header and the search header
        Intent intent = new Intent();
        // For example, the first data row arrives at position 2 and maps to mData index 0.
        intent.putExtra("id", mData.get(position - 2).getId());
        startAct(intent, DemandDetailActivity.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the field and trimmed, so "  abc " and "abc" send the same
        // keyword.
        searchResult = mEtSearch.getText().toString().trim();
        // Snapshot of the keyword this request was sent for, so the callbacks can tell whether it
        // is still current.
        final String keyword = searchResult;
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.orders.example/index.php/api/order/service-manage?keyword=" + Uri.encode(searchResult) + "&token=" + ACache.get(this).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                // If the user typed again before this reply arrived, searchResult has changed and
                // this reply is ignored. For example, typing "a" then "ab" sends two requests, and
                // a late reply for "a" is dropped.
                if (!keyword.equals(searchResult)) {
                    return;
                }
                Debug.e(resultData.toString());
                mListView.onRefreshComplete();
                showCView();
                Gson gson = new Gson();
                GetOrderManagerBean bean = gson.fromJson(resultData.toString(), GetOrderManagerBean.class);
                // An empty result clears the rows, so no rows from an earlier keyword stay
                // visible. The empty-state view's visibility is left unchanged here.
                if (bean.getData() == null || bean.getData().size() == 0) {
                    mData.clear();
                    if (adapter == null) {
                        adapter = new DemandGetOrderManAdapter(context, mData);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    // Rows are replaced rather than appended, so the list shows exactly the items
                    // of this keyword's response.
                    if (!MyUtil.isEmpty(mData)) {
                        mData.clear();
                    }

                    for (int i = 0; i < bean.getData().size(); i++) {
                        mData.add(new DemandGetOrderManBean(bean.getData().get(i).getService_id(), bean.getData().get(i).getOrder_no(),
                                bean.getData().get(i).getTitle(), bean.getData().get(i).getPrice(),
                                bean.getData().get(i).getCreated_at(), bean.getData().get(i).getStatus()));
                    }

                    if (adapter == null) {
                        adapter = new DemandGetOrderManAdapter(context, mData);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                // The same staleness check applies on failure, so an outdated error cannot show
                // the empty view over newer results.
                if (!keyword.equals(searchResult)) {
                    return;
                }
                mListView.onRefreshComplete();
                showCView();
                mListView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        mListView.onRefreshComplete();
        showCView();
        Gson gson = new Gson();
        GetOrderManagerBean bean = gson.fromJson(resultData.toString(), GetOrderManagerBean.class);
        // With no data, the current rows are kept and the empty-state view is shown. The adapter
        // is still created so that the list is bound to mData.
        if (bean.getData() == null || bean.getData().size() == 0) {
            mListView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new DemandGetOrderManAdapter(context, mData);
                mListView.setAdapter(adapter);
            }
        } else {
            textView.setVisibility(View.GONE);

            // The rows are cleared before the items are added, so each successful reply, including
            // a pull-up reply, replaces the rows rather than extending them.
            if (!MyUtil.isEmpty(mData)) {
                mData.clear();
            }

            for (int i = 0; i < bean.getData().size(); i++) {
                mData.add(new DemandGetOrderManBean(bean.getData().get(i).getService_id(), bean.getData().get(i).getOrder_no(),
                        bean.getData().get(i).getTitle(), bean.getData().get(i).getPrice(),
                        bean.getData().get(i).getCreated_at(), bean.getData().get(i).getStatus()));
            }

            if (adapter == null) {
                adapter = new DemandGetOrderManAdapter(context, mData);
                mListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        // On error the list stays visible and the empty-state view is shown. The adapter is
        // created if missing, so the list is bound even when the very first request fails.
        mListView.onRefreshComplete();
        showCView();
        mListView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new DemandGetOrderManAdapter(context, mData);
            mListView.setAdapter(adapter);
        }
    }
}
