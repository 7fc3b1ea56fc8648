/*
 * Lists three fixed demand categories, each with an icon, a title and the same subtitle. Tapping
 * any row opens IssueActivity whatever its position.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.view.View;
import android.widget.AdapterView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandTypeAdapter;
import com.melmenia.lykj_button.ben.DemandTypeBean;
import com.melmenia.lykj_button.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.view.MyListView;

public class DemandTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    MyListView listView;
    List<DemandTypeBean> data;

    @Override
    public int initLayoutId() {
        return R.layout.activity_demand_type;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.demand_type, 0);
        listView = (MyListView) getView(R.id.demand_type_listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The list is built locally on each initData, and requestData loads nothing from the
        // server.
        data = new ArrayList<DemandTypeBean>();
        data.add(new DemandTypeBean(R.mipmap.page0, "找人才", "一站式影视行业人才对接服务平台"));
        data.add(new DemandTypeBean(R.mipmap.page1, "找器材", "一站式影视行业人才对接服务平台"));
        data.add(new DemandTypeBean(R.mipmap.page2, "找场景", "一站式影视行业人才对接服务平台"));
        DemandTypeAdapter adapter = new DemandTypeAdapter(DemandTypeActivity.this, data);
        listView.setAdapter(adapter);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position and id are ignored, so all three rows lead to the same screen without passing
        // the chosen category.
        startAct(IssueActivity.class);
    }
}
