/*
 * Lists the demand sub-categories that the api-category endpoint returns for id 5, in a two-column
 * grid, and opens the demand list for category 5 when any cell is tapped. initData starts the
 * request and sets up the RecyclerView. The response callback fills mDatas, creates the adapter on
 * the first response and later only notifies it.
 */
package com.melmenia.lykj_button.ui.fgt.fgt_demand;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.Demand_Recyc_Adapter;
import com.melmenia.lykj_button.bean.Demand_Type_bean;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.demand.Act_DemandList_Talent;
import com.melmenia.lykj_button.util.ScrollGridviewLayoutManager;
import com.melmenia.lykj_button.view.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;

public class Demand_Vp_Equipment extends BaseFragment implements Demand_Recyc_Adapter.ItemOnClick {
    private RecyclerView rv;
    private Demand_Recyc_Adapter adapter;
    /**
     * Backing list shared with the adapter; each response appends to it and nothing clears it, so
     * a repeated request adds the entries again.
     */
    private List<Demand_Type_bean> mDatas = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.fgt_vp_dement;
    }

    @Override
    public void initView() {
        // hideHeader is called here and again in initData.
        hideHeader();
    }

    @Override
    public void initData() {
        hideHeader();
        requestData();
        rv = (RecyclerView) getView(R.id.demand_rv);
        // Two columns, with scrolling turned off on the layout manager.
        ScrollGridviewLayoutManager layout = new ScrollGridviewLayoutManager(context, 2);
        layout.setScrollEnabled(false);
        rv.addItemDecoration(new MyDividerItemDecoration(context));
        rv.setLayoutManager(layout);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // Sends the fixed id 5 with the cached token; a missing "data" array throws JSONException,
        // which is caught below before any entry is added.
        apiHttp.GetByString("http://backend.example/index.php/api/api-category" + "?id=5&token=" + ACache.get(getActivity()).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("成功：" + resultData.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(resultData));
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject JData = data.getJSONObject(i);
                        mDatas.add(new Demand_Type_bean(JData.optString("id")
                                , JData.optString("name")
                                , JData.optString("state")
                                , JData.optString("pid")
                                , JData.optString("img")
                                , JData.optString("en")));
                    }
                    // The first successful response creates the adapter and registers this
                    // fragment as the click handler; later responses reuse it.
                    if (adapter == null) {
                        adapter = new Demand_Recyc_Adapter(context, mDatas);
                        adapter.setItemOnClick(Demand_Vp_Equipment.this);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("失败：" + errors);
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
    public void sendMsg(int flag, Object obj) {
    }

    @Override
    public void itemOnClick(int pos) {
        // The tapped position is ignored; every cell opens Act_DemandList_Talent with id "5".
        Intent intent = new Intent();
        intent.putExtra("id", 5 + "");
        startAct(intent, Act_DemandList_Talent.class);
    }
}
