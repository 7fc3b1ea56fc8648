/*
 * Edits the shop profile: it loads the current settings, lets the user choose a province and city,
 * validates the form and posts the changes. onStart fetches the province map into mProvData and
 * mProvMap, and requestData loads the store settings into the fields, keeping province_id, city_id
 * and the store id. The two-level picker fetches cities for each chosen province; on confirm it
 * stores the chosen ids and caches the "province-city" text in ACache under "address". Save runs
 * its checks in order, then RequestUpdateNews posts every field and opens MainActivity on success.
 */
package com.melmenia.lykj_button.ui.activity.persondata.serviceside;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.GetNewsBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

public class ShopSettingActivity extends BaseActivity implements ApiCallback {
    EditText shop_setting_name, shop_setting_intro, shop_setting_address;
    TextView shop_setting_place;
    /**
     * Ids are held as strings; they are filled from the loaded settings, replaced by a confirmed
     * pick, and posted unchanged on save.
     */
    String province_id, city_id;
    /**
     * Index 0 is always a placeholder entry, and the names from the server follow it.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    private String city;
    /**
     * Map from displayed name to id, the reverse of the server's map, so that a picked row's name
     * finds its id; if two names are the same, the last id wins.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();
    /**
     * mProvStr and mCityStr hold the picked ids, while prov and city hold the picked display
     * names.
     */
    private String mProvStr, mCityStr, prov;
/**
 * Store id from the loaded settings, sent back as "id"; it stays -1 if loading never succeeds.
 */
int id=-1;
    @Override
    protected void onStart() {
        super.onStart();
        //请求省份信息
        final ApiHttp apiHttp = new ApiHttp();
        // This runs on every onStart, so provinces are fetched again whenever the screen returns.
        apiHttp.GetByHashMap("http://api.example/index.php/api/address" + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // The list is cleared before the placeholder and names are re-added, so
                    // repeated fetches do not duplicate entries.
                    mProvData.clear();
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    // The order of names follows HashMap iteration, not the order the server sent.
                    for (Map.Entry<String, String> map : entrySet) {
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务器请求数据失败!");
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_shop_setting;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.shop_setting, 0);
        getViewAndClick(R.id.shop_setting_save);
        shop_setting_name = (EditText) getView(R.id.shop_setting_name);
        shop_setting_intro = (EditText) getView(R.id.shop_setting_intro);
        shop_setting_address = (EditText) getView(R.id.shop_setting_address);
        shop_setting_place = (TextView) getViewAndClick(R.id.shop_setting_place);
    }

    @Override
    public void initData() {
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByString("http://api.example/index.php/api/store/setting" + "?token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e(resultData);
        showCView();
        Gson gson = new Gson();
        // The raw result is parsed with Gson, and the fields are filled only when its data part is
        // present.
        GetNewsBean bean = gson.fromJson(resultData.toString(), GetNewsBean.class);
        /*获取到信息将信息进行回显*/
        if (bean.getData() != null) {
            // The ids are turned into strings for posting; any loaded value is non-empty, so the
            // save checks pass without a new pick.
            province_id = "" + bean.getData().getProvince_id();
            city_id = "" + bean.getData().getCity_id();
            id= bean.getData().getId();
            if (bean.getData().getName() != null&&!bean.getData().getName().equals("")) {
                shop_setting_name.setText(bean.getData().getName());
            }
            if (bean.getData().getDesc() != null&&!bean.getData().getDesc().equals("")) {
                shop_setting_intro.setText(bean.getData().getDesc());
            }
            if (bean.getData().getAddress()!=null&&!bean.getData().getAddress().equals("")) {
                shop_setting_address.setText(bean.getData().getAddress());
            }
            // The place text comes from the ACache "address" saved by an earlier picker confirm,
            // not from this response.
            if (ACache.get(context).getAsString("address")!=null&&!ACache.get(context).getAsString("address").equals("")) {
                shop_setting_place.setText(ACache.get(context).getAsString("address"));
            }

        }


    }

    @Override
    public void onApiError(String errors) {
        // On failure the loading view is removed and the fields stay empty.
        showCView();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.shop_setting_save:
                String name = shop_setting_name.getText().toString().trim();
                String intro = shop_setting_intro.getText().toString().trim();
                String address = shop_setting_address.getText().toString().trim();
                // The checks run in order: name, intro, province, city, then address; the first
                // failure shows a toast and stops the save.
                if (TextUtils.isEmpty(name)) {
                    MyToast.show(this, "请输入店铺名称");
                    return;
                }
                if (TextUtils.isEmpty(intro)) {
                    MyToast.show(this, "请输入店铺简介");
                    return;
                }
                // This passes when a name was picked or an id was loaded; for example, a loaded
                // province_id of "5" with prov null still passes.
                if (TextUtils.isEmpty(prov) && TextUtils.isEmpty(province_id)) {
                    MyToast.show(context, "请选择省份!");
                    return;
                }
                // City follows the same rule: either a picked name or a loaded city_id is enough.
                if (TextUtils.isEmpty(city) && TextUtils.isEmpty(city_id)) {
                    MyToast.show(context, "请选择市区!");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    MyToast.show(this, "请输入详细地址");
                    return;
                }
                // RequestUpdateNews reads the text fields again instead of taking these trimmed
                // copies.
                RequestUpdateNews();
                break;
            case R.id.shop_setting_place:
                showDoublePopWin();
                break;
            default:
        }
    }

    /*修改信息*/
    private void RequestUpdateNews() {
        ApiHttp apiHttp = new ApiHttp();
        // The store id loaded in onApiSuccess, or -1 if it never arrived.
        apiHttp.put("id",""+id);
        Debug.e("----->>>店铺id"+id);
        apiHttp.put("name", shop_setting_name.getText().toString().trim());
        apiHttp.put("desc", shop_setting_intro.getText().toString().trim());
        apiHttp.put("province_id",province_id);
        apiHttp.put("city_id",city_id);
        apiHttp.put("address", shop_setting_address.getText().toString().trim());
        apiHttp.put("token",ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://api.example/index.php/api/store/setting", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context, "修改成功");
                // On success the screen hands over to MainActivity.
                startAct(MainActivity.class);
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "修改失败");
            }
        });
    }

    /**
     * 地点选择的方法
     */
    private void showDoublePopWin() {
        // The city list is reset to just the placeholder each time the dialog opens, because the
        // picker shares this list.
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context)
                .provData(mProvData)
                .cityData(mCityData)
                .build();
        doublePopWin.showPopWin(this);
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // The province id is looked up by name; the placeholder has no map entry, so
                // choosing it leaves mProvStr null and confirm then asks for a province.
                mProvStr = mProvMap.get(mProvData.get(item));
                prov = mProvData.get(item);
                // Any earlier city pick is cleared, so a city from the previous province cannot be
                // confirmed.
                mCityStr = null;
                city = null;
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                //设置市区二级联动
                if (item == 0) {
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            // In this branch city stays null, and the placeholder has no id in
                            // mCityMap.
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else {
                    ApiHttp apiHttp1 = new ApiHttp();
                    // Cities are fetched by the chosen province id; the wheel changes only when
                    // the asynchronous reply arrives.
                    apiHttp1.GetByHashMap("http://api.example/index.php/api/address" + "?id=" + mProvMap.get(mProvData.get(item)), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();
                                // The list is cleared again before refilling, so the placeholder
                                // ends up at index 0 even if another reply already filled it.
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map1 : entries1) {
                                    // mCityMap is never cleared, so it collects names from every
                                    // province fetched, each name mapping to its latest id.
                                    mCityMap.put(map1.getValue(), map1.getKey());
                                    mCityData.add(map1.getValue());
                                }
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                // The listener is set again with each refreshed list and records
                                // both the city id and its name.
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        city = mCityData.get(item);
                                    }
                                });
                            }
                        }

                        // A failed city fetch is ignored, and the wheel keeps the placeholder.
                        @Override
                        public void onApiError(String errors) {

                        }
                    });
                }
            }
        });

        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when both a province id and a city id have been resolved;
                // otherwise a toast is shown and it stays open.
                if (!TextUtils.isEmpty(mProvStr) && !mProvStr.equals("请选择省份")) {
                    if (!TextUtils.isEmpty(mCityStr) && !mCityStr.equals("请选择城市")) {
                        if (!TextUtils.isEmpty(prov) || !TextUtils.isEmpty(city)) {
                            // For example, prov "A" and city "B" give "A-B", which is both
                            // displayed and cached for onApiSuccess to show on later visits.
                            shop_setting_place.setText(prov + "-" + city);
                            ACache.get(context).put("address", prov + "-" + city);
                        }
                        doublePopWin.dismissPopWin();
                        // The picked ids replace the loaded ones and are the ones the next save
                        // sends.
                        province_id = mProvStr;
                        city_id = mCityStr;
                    } else {
                        MyToast.show(context, "请选择城市!");
                    }
                } else {
                    MyToast.show(context, "请选择省份!");
                }
            }
        });
    }
}
