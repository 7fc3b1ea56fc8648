/*
 * Lets the user pick demand categories in three grids and saves the picks. The server returns the
 * category tree and the ids already chosen; groups 0, 1 and 2 of the tree fill the person,
 * equipment and scene lists, with the chosen ids pre-checked. Tapping a cell flips its flag in the
 * matching list, and the header's right button posts every checked id as a JSON array. After
 * saving, the screen either returns to MainActivity with the home flag or just closes, depending
 * on the index extra.
 */
package com.melmenia.lykj_button.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandSettingEquipmentAdapter;
import com.melmenia.lykj_button.adapter.DemandSettingPersonAdapter;
import com.melmenia.lykj_button.adapter.DemandSettingSceneAdapter;
import com.melmenia.lykj_button.bean.UpdateSettingData;
import com.melmenia.lykj_button.bean.UpdateSettingEquimentBean;
import com.melmenia.lykj_button.bean.UpdateSettingPersonBean;
import com.melmenia.lykj_button.bean.UpdateSettingSceneBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

/**
 * 设置需求
 */
public class DemandSettingActivity extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener {

    private MyGridView personGridView;//人员
    private MyGridView equipmentGridView;//设备
    private MyGridView sceneGridView;//场景
    /**
     * Backing lists of the three grids; the adapters are built on these same lists, so flipping a
     * bean and calling notifyDataSetChanged redraws the cell.
     */
    private List<UpdateSettingPersonBean> personDate = new ArrayList<>();
    private List<UpdateSettingEquimentBean> equipmentDate = new ArrayList<>();
    private List<UpdateSettingSceneBean> sceneDate = new ArrayList<>();
    /**
     * Category ids the user already has, used only to pre-check cells.
     */
    private List<Integer> hasData = new ArrayList<>();
    /**
     * Rebuilt from the checked beans on each save.
     */
    private List<String> cate = new ArrayList<>();
    private DemandSettingPersonAdapter personAdapter = null;
    private DemandSettingEquipmentAdapter equipmentAdapter = null;
    private DemandSettingSceneAdapter sceneAdapter = null;
    private String index;//index表示从那里跳转来的

    @Override
    public int initLayoutId() {
        // This extra decides where a successful save leads: "firstLogin" or no extra goes to
        // MainActivity, and any other value just closes this screen.
        index = getIntent().getStringExtra("index");
        return R.layout.activity_demand_setting;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.demand_setting, R.string.sure);
        personGridView = (MyGridView) getView(R.id.person);
        equipmentGridView = (MyGridView) getView(R.id.equipment);
        sceneGridView = (MyGridView) getView(R.id.scene);
        // All three grids share one listener, and onItemClick tells them apart by the grid's view
        // id.
        personGridView.setOnItemClickListener(this);
        equipmentGridView.setOnItemClickListener(this);
        sceneGridView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();

    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://app-server.example/index.php/api/user/user-pusher-category" + "?token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView();
        Gson gson = new Gson();
        UpdateSettingData bean = gson.fromJson(resultData.toString(), UpdateSettingData.class);
        if (bean.getData().getList() != null && bean.getData().getList().size() != 0) {
            // Collects the already-chosen category ids first, so each group below can check its
            // matching cells.
            for (int i = 0; i < bean.getData().getHas().size(); i++) {
                hasData.add(Integer.valueOf(bean.getData().getHas().get(i).getCate_id()));
            }
            // Only the first three groups are read, by position: 0 for person, 1 for equipment, 2
            // for scene. Any further groups are ignored, and a list with fewer than three leaves
            // the later grids empty.
            for (int i = 0; i < bean.getData().getList().size(); i++) {
                if (i == 0) {
                    for (int j = 0; j < bean.getData().getList().get(0).getChild().size(); j++) {
                        personDate.add(new UpdateSettingPersonBean(bean.getData().getList().get(0).getChild().get(j).getId(), bean.getData().getList().get(0).getChild().get(j).getName(), false));
                    }
                    // For each chosen id, the first cell with that id is checked. E.g. with chosen
                    // ids 4 and 9 and person children 4 and 5, cell 4 is checked and 9 matches
                    // nothing in this group.
                    for (int m = 0; m < hasData.size(); m++) {
                        for (int n = 0; n < personDate.size(); n++) {
                            if (hasData.get(m).intValue() == personDate.get(n).getId()) {
                                personDate.get(n).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                if (i == 1) {
                    for (int j = 0; j < bean.getData().getList().get(1).getChild().size(); j++) {
                        equipmentDate.add(new UpdateSettingEquimentBean(bean.getData().getList().get(1).getChild().get(j).getId(), bean.getData().getList().get(1).getChild().get(j).getName(), false));
                    }
                    for (int m = 0; m < hasData.size(); m++) {
                        for (int n = 0; n < equipmentDate.size(); n++) {
                            if (hasData.get(m).intValue() == equipmentDate.get(n).getId()) {
                                equipmentDate.get(n).setChecked(true);
                                break;
                            }
                        }
                    }
                }
                if (i == 2) {
                    for (int j = 0; j < bean.getData().getList().get(2).getChild().size(); j++) {
                        sceneDate.add(new UpdateSettingSceneBean(bean.getData().getList().get(2).getChild().get(j).getId(), bean.getData().getList().get(2).getChild().get(j).getName(), false));
                    }
                    for (int m = 0; m < hasData.size(); m++) {
                        for (int n = 0; n < sceneDate.size(); n++) {
                            if (hasData.get(m).intValue() == sceneDate.get(n).getId()) {
                                sceneDate.get(n).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
            // Each adapter is created once and bound to its list; a later reply only notifies it.
            if (personAdapter == null) {
                personAdapter = new DemandSettingPersonAdapter(this, personDate);
                personGridView.setAdapter(personAdapter);
            } else {
                personAdapter.notifyDataSetChanged();
            }
            if (equipmentAdapter == null) {
                equipmentAdapter = new DemandSettingEquipmentAdapter(this, equipmentDate);
                equipmentGridView.setAdapter(equipmentAdapter);
            } else {
                equipmentAdapter.notifyDataSetChanged();
            }
            if (sceneAdapter == null) {
                sceneAdapter = new DemandSettingSceneAdapter(this, sceneDate);
                sceneGridView.setAdapter(sceneAdapter);
            } else {
                sceneAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(this, "服务或网络异常！");
        Debug.e("-----------" + errors);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Cleared first so repeated saves don't send the same ids twice.
        cate.clear();
        for (int i = 0; i < personDate.size(); i++) {
            if (personDate.get(i).isChecked()) {
                cate.add(personDate.get(i).getId() + "");
            }

        }
        for (int i = 0; i < equipmentDate.size(); i++) {
            if (equipmentDate.get(i).isChecked()) {
                cate.add(equipmentDate.get(i).getId() + "");

            }

        }
        for (int i = 0; i < sceneDate.size(); i++) {
            if (sceneDate.get(i).isChecked()) {
                cate.add(sceneDate.get(i).getId() + "");

            }
        }
        ApiHttp apiHttp = new ApiHttp();
        Gson gson = new Gson();
        // E.g. checked ids 4 and 12 become ["4","12"], sent as the cate field.
        String cate_id = gson.toJson(cate);
        apiHttp.put("cate", cate_id);
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://app-server.example/index.php/api/user/add-user-pusher-category", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context, "提交成功！！");
                // A null index is handled the same way as "firstLogin".
                if (index != null) {
                    if (index.equals("firstLogin")) {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "home");
                        startActClear(intent, MainActivity.class);
                    } else {
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("flag", "home");
                    startActClear(intent, MainActivity.class);
                }

            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常！");
                Debug.e("-----errors-----" + errors);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list behind the grid that was tapped; its flag is flipped and that
        // grid's adapter redraws it.
        switch (parent.getId()) {
            case R.id.person:
                personDate.get(position).setChecked(!personDate.get(position).isChecked());
                personAdapter.notifyDataSetChanged();
                break;
            case R.id.equipment:
                equipmentDate.get(position).setChecked(equipmentDate.get(position).isChecked() ? false : true);
                equipmentAdapter.notifyDataSetChanged();
                break;
            case R.id.scene:
                sceneDate.get(position).setChecked(sceneDate.get(position).isChecked() ? false : true);
                sceneAdapter.notifyDataSetChanged();
                break;
        }
    }
}
