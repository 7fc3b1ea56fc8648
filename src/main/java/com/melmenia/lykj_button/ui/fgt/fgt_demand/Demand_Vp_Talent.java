/*
 * Follows the same flow as the scenes grid, but for category id 4. initData shows a progress
 * dialog, requests the category list, then sets up a two-column RecyclerView. The success callback
 * closes the dialog, parses the "data" array into Demand_Type_bean entries appended to mDatas, and
 * either creates the adapter or refreshes it. The error callback logs and closes the dialog.
 * Tapping any item opens Act_DemandList_Talent with id "4".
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

public class Demand_Vp_Talent extends BaseFragment implements Demand_Recyc_Adapter.ItemOnClick {

    /**
     * Backing list handed to the adapter by reference; responses append to it without clearing it.
     */
    private List<Demand_Type_bean> mDatas = new ArrayList<>();
    private RecyclerView rv;
    private Demand_Recyc_Adapter adapter;

    @Override
    public int initLayoutId() {
        return R.layout.fgt_vp_talent;
    }

    @Override
    public void initView() {
        hideHeader();
    }

    @Override
    public void initData() {
        // Dismissed in both onApiSuccess and onApiError, so every completed request closes it.
        showDialog();
        requestData();
        rv = (RecyclerView) getView(R.id.demand_rv);
        ScrollGridviewLayoutManager manager = new ScrollGridviewLayoutManager(context, 2);
        manager.setScrollEnabled(false);
        rv.addItemDecoration(new MyDividerItemDecoration(context));
        rv.setLayoutManager(manager);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/api-category" + "?id=4" + "&token=" + ACache.get(getActivity()).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                Debug.e("成功：" + resultData.toString());
                // Closed before parsing, so the dialog also goes away when the body fails to
                // parse.
                dismissDialog();
                try {
                    // On JSONException the stack trace is printed and the grid is left as it is,
                    // while entries parsed before the failure stay in mDatas. optString turns any
                    // missing field into an empty string.
                    JSONObject j = new JSONObject(String.valueOf(resultData));
                    JSONArray array = j.getJSONArray("data");
                    for (int i=0;i<array.length();i++) {
                        JSONObject json = array.getJSONObject(i);
                        mDatas.add(new Demand_Type_bean(json.optString("id"),json.optString("name"),
                                json.optString("state"),json.optString("pid"),json.optString("img"),json.optString("en")));
                    }
                    // Only the first success builds the adapter and hooks this fragment up as its
                    // click listener; later calls notify the existing adapter.
                    if(adapter == null){
                        adapter = new Demand_Recyc_Adapter(context,mDatas);
                        adapter.setItemOnClick(Demand_Vp_Talent.this);
                        rv.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("失败：" + errors);
                dismissDialog();
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void itemOnClick(int pos) {
        // The clicked position is ignored; category id 4 is sent as the string "4".
        Intent intent = new Intent();
        intent.putExtra("id",4+"");
        startAct(intent, Act_DemandList_Talent.class);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
