/*
 * Loads the push categories the user can choose, split into three grids, with the ones already
 * chosen ticked, and posts the new choice back. One GET fills three bean lists from the first
 * three groups of the reply and marks any item whose id is in the reply's chosen ids. Taps on the
 * grids flip checked flags through the adapter listeners. The header's right button collects the
 * checked ids from all three lists in order and posts them as a JSON array with the cached token.
 */
package com.melmenia.lykj_button.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.UpdateSettingEquipmentAdapter;
import com.melmenia.lykj_button.adapter.UpdateSettingPersonAdapter;
import com.melmenia.lykj_button.adapter.UpdateSettingSceneAdapter;
import com.melmenia.lykj_button.bean.UpdateSettingData;
import com.melmenia.lykj_button.bean.UpdateSettingEquimentBean;
import com.melmenia.lykj_button.bean.UpdateSettingPersonBean;
import com.melmenia.lykj_button.bean.UpdateSettingSceneBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;

public class UpdateSettingActivity extends BaseActivity implements UpdateSettingPersonAdapter.OnPersonCheckedListener, UpdateSettingEquipmentAdapter.OnEquipmentCheckedListener, UpdateSettingSceneAdapter.OnSceneCheckedListener, ApiCallback, AdapterView.OnItemClickListener {

    MyGridView personGridView;
    MyGridView equipmentGridView;
    MyGridView sceneGridView;
    /**
     * Backing lists for the three grids; their adapters show these same lists, so setChecked plus
     * notifyDataSetChanged updates the screen.
     */
    List<UpdateSettingPersonBean> personDate = new ArrayList<>();
    List<UpdateSettingEquimentBean> equipmentDate = new ArrayList<>();
    List<UpdateSettingSceneBean> sceneDate = new ArrayList<>();
    /**
     * Category ids the server reports as already chosen, used to tick the matching items.
     */
    List<Integer> hasData = new ArrayList<>();
    UpdateSettingPersonAdapter personAdapter = null;
    UpdateSettingEquipmentAdapter equipmentAdapter = null;
    UpdateSettingSceneAdapter sceneAdapter = null;

    @Override
    public int initLayoutId() {
        return R.layout.activity_update_setting;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.demand_setting,R.string.sure);
        personGridView = (MyGridView)getView(R.id.person);
        equipmentGridView = (MyGridView)getView(R.id.equipment);
        sceneGridView = (MyGridView)getView(R.id.scene);
    }

    @Override
    public void initData() {
        // The loading view stays until onApiSuccess or onApiError calls showCView.
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.example/index.php/api/user/user-pusher-category?token=" + ACache.get(UpdateSettingActivity.this).getAsString("token"), this);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // The loading view is hidden first, so it is also gone when the early return below is
        // taken.
        showCView();
        Gson gson = new Gson();
        UpdateSettingData bean = gson.fromJson(resultData.toString(), UpdateSettingData.class);
        // With no groups, no adapter is attached and all three grids stay empty.
        if(bean.getData().getList() == null || bean.getData().getList().size() == 0){
            return;
        }
        // The chosen ids are appended to lists that are never cleared here, so a second success
        // adds to the earlier entries.
        for(int i = 0; i < bean.getData().getHas().size();i++){
            hasData.add(bean.getData().getHas().get(i).getCate_id());
        }
        for(int i = 0; i < bean.getData().getList().size();i++){
            // The group's position decides its grid: index 0 fills persons, 1 equipment, 2 scenes;
            // groups past index 2 are ignored, and with fewer groups the later grids get empty
            // lists.
            if(i == 0){
                for(int j = 0; j < bean.getData().getList().get(0).getChild().size(); j++){
                    personDate.add(new UpdateSettingPersonBean(bean.getData().getList().get(0).getChild().get(j).getId(),bean.getData().getList().get(0).getChild().get(j).getName(),false));
                }
                // For each chosen id only the first item with that id in this list is ticked; ids
                // from other groups find no match and change nothing.
                for(int m = 0; m < hasData.size(); m++){
                    for(int n = 0; n < personDate.size(); n++){
                        if(hasData.get(m) == personDate.get(n).getId()){
                            personDate.get(n).setChecked(true);
                            break;
                        }
                    }
                }
            }
            if(i == 1){
                for(int j = 0; j < bean.getData().getList().get(1).getChild().size(); j++){
                    equipmentDate.add(new UpdateSettingEquimentBean(bean.getData().getList().get(1).getChild().get(j).getId(),bean.getData().getList().get(1).getChild().get(j).getName(),false));
                }
                for(int m = 0; m < hasData.size(); m++){
                    for(int n = 0; n < equipmentDate.size(); n++){
                        if(hasData.get(m) == equipmentDate.get(n).getId()){
                            equipmentDate.get(n).setChecked(true);
                            break;
                        }
                    }
                }
            }
            if(i == 2){
                for(int j = 0; j < bean.getData().getList().get(2).getChild().size(); j++){
                    sceneDate.add(new UpdateSettingSceneBean(bean.getData().getList().get(2).getChild().get(j).getId(),bean.getData().getList().get(2).getChild().get(j).getName(),false));
                }
                for(int m = 0; m < hasData.size(); m++){
                    for(int n = 0; n < sceneDate.size(); n++){
                        if(hasData.get(m) == sceneDate.get(n).getId()){
                            sceneDate.get(n).setChecked(true);
                            break;
                        }
                    }
                }
            }
        }
        // The adapter is built on the first load and after that only refreshed, since it shows the
        // same list.
        if(personAdapter == null){
            personAdapter = new UpdateSettingPersonAdapter(UpdateSettingActivity.this,personDate,this);
            personGridView.setAdapter(personAdapter);
        } else {
            personAdapter.notifyDataSetChanged();
        }
        if(equipmentAdapter == null){
            equipmentAdapter = new UpdateSettingEquipmentAdapter(UpdateSettingActivity.this,equipmentDate,this);
            equipmentGridView.setAdapter(equipmentAdapter);
        } else {
            equipmentAdapter.notifyDataSetChanged();
        }
        if(sceneAdapter == null){
            sceneAdapter = new UpdateSettingSceneAdapter(UpdateSettingActivity.this,sceneDate,this);
            sceneGridView.setAdapter(sceneAdapter);
        } else {
            sceneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(UpdateSettingActivity.this,"服务或网络异常！");
        Debug.e(errors);
    }

    List<String> cate = new ArrayList<>();
    @Override
    public void onRightClick() {
        super.onRightClick();
        // Cleared first so that pressing the button again sends only the current selection.
        cate.clear();
        for(int i = 0; i < personDate.size(); i++){
            if(personDate.get(i).isChecked()){
                cate.add(personDate.get(i).getId() + "");
            }
        }

        for(int i = 0; i < equipmentDate.size(); i++){
            if(equipmentDate.get(i).isChecked()){
                cate.add(equipmentDate.get(i).getId() + "");
            }
        }

        for(int i =0; i< sceneDate.size(); i++){
            if(sceneDate.get(i).isChecked()){
                cate.add(sceneDate.get(i).getId() + "");
            }
        }
        ApiHttp apiHttp = new ApiHttp();
        Gson gson = new Gson();
        // Ids are added as strings, so ticked ids 3 and 7 go out as ["3","7"]: persons first, then
        // equipment, then scenes.
        String cate_id = gson.toJson(cate);
        apiHttp.put("cate",cate_id);
        apiHttp.put("token",ACache.get(UpdateSettingActivity.this).getAsString("token"));
        apiHttp.PostByString("http://api.example/index.php/api/user/add-user-pusher-category",new ApiCallback(){
            @Override
            public void onApiSuccess(Object resultData) {
                // The screen closes only after the server accepts the list; on error it stays open
                // with the choice unchanged.
                MyToast.show(context,"提交成功！！");
                finish();
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context,"服务或网络异常！");
                Debug.e(errors);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPersonCheckedListener(int position, boolean isChecked, int id) {
        // The adapter passes the item's state before the tap, so it is set to the opposite: an
        // item at position 2 with isChecked true becomes unchecked and the grid redraws.
        personDate.get(position).setChecked(!isChecked);
        personAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEquipmentCheckedListener(int position, boolean isChecked, int id) {
        // Same toggle as for persons, on the equipment list.
        equipmentDate.get(position).setChecked(!isChecked);
        equipmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSceneCheckedListener(int position, boolean isChecked, int id) {
        // Same toggle as for persons, on the scene list.
        sceneDate.get(position).setChecked(!isChecked);
        sceneAdapter.notifyDataSetChanged();
    }

}
