/*
 * Edits a shop's settings: it loads the current name, image, province and city, street address,
 * description and service types from the store settings endpoint, lets the user change them, and
 * posts them back when the save button is pressed. The province list is fetched in onStart, and
 * cities are fetched for each province as it is scrolled in the two-wheel picker. Service types
 * are held as two parallel lists, data_tag for labels and typeId for id pairs, serialized to JSON
 * on save. addServiceLevelTag runs from both the category callback and the settings callback and
 * only acts once both have arrived, so it works in either arrival order.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.GetNewsBean;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.GlideImageLoader;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.view.MyTagGroup;
import com.melmenia.lykj_button.view.dialog.CameraDialog;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.ShopTypePopWin;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * Serves as the callback for the settings GET request, as the text watcher on the description
 * field, and as the confirm listener for the service-type popup.
 */
public class Act_Mine_Shop_Set extends BaseActivity implements ApiCallback, TextWatcher, ShopTypePopWin.OnBtnConfirmListener {

    @BindView(R.id.shop_header)
    CircleImageView shopHeader;
    @BindView(R.id.tx_name)
    TextView txName;
    @BindView(R.id.layout_name)
    TextView layoutName;
    @BindView(R.id.tx_location)
    TextView txLocation;
    @BindView(R.id.layout_loction)
    TextView layoutLoction;
    @BindView(R.id.tx_location_more)
    EditText txLocationMore;
    @BindView(R.id.et_Description)
    EditText etDescription;
    @BindView(R.id.shop_data_header)
    LinearLayout shopDataHeader;
    /**
     * Name from the loaded settings; it only changes when the server returns a non-empty name.
     */
    private String shop_name;
    private String img_shop;
    /**
     * Image path as the server stores it: set from the settings response or from the upload's uri,
     * and sent as "img" on save.
     */
    private String img;
    /**
     * Province and city ids as strings; they are sent on save and replaced only when the picker's
     * confirm passes its checks.
     */
    String province_id;
    String city_id;
    /**
     * Province and city names; save checks that these are non-empty, not the ids, and they come
     * from the settings response or the picker.
     */
    private String prov;
    private String city;

    /**
     * Ids chosen in the picker; they stay null while a placeholder row is selected.
     */
    private String mProvStr;
    private String mCityStr;
    /**
     * Picker rows; index 0 is always a placeholder, followed by the names in the server map's
     * iteration order.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    /**
     * Name-to-id maps built by reversing the server's id-to-name maps; if two names are equal, the
     * last id read wins.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();
    /**
     * Service category name to id, filled from the category list.
     */
    private HashMap<String, String> mTypeMap = new HashMap<>();
    /**
     * Kept index-aligned: data_tag.get(i) is the label whose ids are typeId.get(i), as [level1 id,
     * level2 id].
     */
    private List<String> data_tag = new ArrayList<>();
    private List<List<String>> typeId = new ArrayList<>();
    private MyTagGroup mytag;
    /**
     * Stays -1 until the settings response sets it; it is sent as "id" on save.
     */
    int id = -1;
    private TextView tx_add;
    private ShopTypePopWin popWin;
    /**
     * Service-level ids taken from a response that has no category list; addServiceLevelTag turns
     * them into a tag.
     */
    private String serviceLevel1;
    private String serviceLevel2;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__shop__set;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setHeaderAndRight("店铺设置", R.string.save);
        etDescription.addTextChangedListener(this);
        // The tag group and the add button are looked up by id rather than bound by ButterKnife.
        mytag = (MyTagGroup) getView(R.id.pd_tag_place);
        tx_add = (TextView) getViewAndClick(R.id.tag_add);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the category request first, then fetches provinces; this runs on every start, so
        // the province list is cleared before it is refilled to avoid duplicate rows.
        updateUI();
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByHashMap("http://shop-api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    mProvData.clear();
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    // Maps the key "-1" to itself; the placeholder name itself is not a key, so
                    // looking it up returns null.
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        // The server map is id to name; reversing it lets a picked name give its
                        // id.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    @Override
    public void initData() {
        // The dialog is dismissed in onApiSuccess or onApiError once the settings response
        // arrives.
        showDialog();
        initImagePicker();
        requestData();
    }

    private void initImagePicker() {
        // Configures the shared picker for one image, cropped to a 1200×720 rectangle and saved at
        // that size.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);                      //多选模式
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1200);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(720);                         //保存文件的高度。单位像素
    }


    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        // The response goes to this activity's own onApiSuccess and onApiError.
        apiHttp.GetByString("http://shop-api.example/index.php/api/store/setting?token=" + ACache.get(this).getAsString("token"), this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Checks run in order and stop at the first failure, so only one toast shows; for example,
        // an empty name is reported even when the province is also missing.
        String name = txName.getText().toString().trim();
        String address = txLocationMore.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, "请输入店铺名称");
        } else if (TextUtils.isEmpty(prov)) {
            MyToast.show(context, "请选择省份!");
        } else if (TextUtils.isEmpty(city)) {
            MyToast.show(context, "请选择市区!");
        } else if (TextUtils.isEmpty(address)) {
            MyToast.show(this, "请输入详细地址");
        } else {
            RequestUpdateNews();
        }
    }

    @Override
    public void updateUI() {
        // Uses the app's own HTTP helper, not the SDK one used elsewhere, and reads the reply as a
        // list of rows.
        com.melmenia.lykj_button.util.http.ApiHttp apiHttp = new com.melmenia.lykj_button.util.http.ApiHttp(context);
        apiHttp.getToList("http://shop-api.example/index.php/api/api-category", "1", new com.melmenia.lykj_button.util.http.ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                Debug.e("------data--->" + data.toString());
                for (int i = 0; i < data.size(); i++) {
                    // Each row adds name → id; a repeated name keeps the last id.
                    mTypeMap.put(data.get(i).get("name"), data.get(i).get("id"));
                }
                // The settings response may have come first and left service levels waiting, so
                // this call may be the one that adds their tag.
                addServiceLevelTag();
            }

            @Override
            public void onError(String errors) {

            }
        });


        mytag.setOnTagChangeListener(new MyTagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(MyTagGroup tagGroup, String tag) {

            }

            @Override
            public void onDelete(MyTagGroup tagGroup, String tag) {
                // Finds the deleted label's index so the id pair at the same index can be removed;
                // typeId is removed by index before data_tag shifts, which keeps both lists
                // aligned.
                int p = 0;
                for (int i = 0; i < data_tag.size(); i++) {
                    if (data_tag.get(i).equals(tag)) {
                        p = i;
                    }
                }

                typeId.remove(p);
                data_tag.remove(tag);
                mytag.setTags(data_tag);
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tag_add:
                // The popup needs the category map, so nothing opens until the categories have
                // loaded; its choice comes back through onBtnConfirm.
                if (mTypeMap.size() > 0) {
                    popWin = new ShopTypePopWin(context, mTypeMap);
                    popWin.showPopWin(this);
                    popWin.setListener(this);
                }
                break;
        }
    }

    @OnClick({R.id.shop_data_header, R.id.layout_name, R.id.layout_loction})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shop_data_header:
                showCamera();
                break;
            case R.id.layout_name:
                Intent intent1 = new Intent(this, ShopNameActivity.class);
                intent1.putExtra("name", txName.getText().toString().trim());
                // Request code 100 is matched in onActivityResult, which reads the new name from
                // the "shopName" extra.
                startActivityForResult(intent1, 100);
                break;
            case R.id.layout_loction:
                showDoublePopWin();
                break;
        }
    }

    //显示拍照相册窗口
    private void showCamera() {
        CameraDialog dialog = new CameraDialog(context, new CameraDialog.OnClickCamera() {
            @Override
            public void camera() {
                // true opens the camera and false opens the album; the flag travels to the picker
                // as the "TAKE" extra.
                askPermission(true);
            }

            @Override
            public void photo() {
                askPermission(false);
            }
        });
        dialog.show();
    }

    //相机权限
    private void askPermission(final boolean isOpen) {
        int permissionCheck1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // If camera permission is already granted, the picker opens at once; otherwise it opens
        // only when Nammu reports the permission granted, and a refusal does nothing.
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            openCamera(isOpen);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    openCamera(isOpen);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    //打开相册
    private void openCamera(boolean isOpen) {
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("TAKE", isOpen);
        // Request code 101 is the only picker code that onActivityResult uploads.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two separate checks, so a name result and an image result are each handled on their own.
        if (data != null && requestCode == 100 && resultCode == 0) {
            txName.setText(data.getStringExtra("shopName"));
        }
        // The select limit is 1, so only the first returned image is uploaded.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // The wait dialog is closed by either upload callback.
            showDialog("请稍等...");
            switch (requestCode) {
                case 101:
                    upLoadFile(images.get(0).path);
                    break;
                default:
                    break;
            }
        }
    }

    //上传文件
    private void upLoadFile(String path) {
        ApiHttp apiHttp = new ApiHttp();
        // The token is sent as a form field alongside the file.
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        apiHttp.PostFiles("http://shop-api.example/index.php/api/file/upload-temp", path, new ApiCallbackFiles() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                // The reply is parsed as JSON: its url is shown in the header image, and its uri
                // is kept in img for the next save.
                PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                GlideManager.loadImage(context, bean.getUrl(), shopHeader);
                img = bean.getUri();
                dismissDialog();
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-----" + errors);
                dismissDialog();
                // This exact error text is shown to the user as a timeout; every other error gets
                // the generic server message.
                if (errors.equals("图片上传失败！")) {
                    MyToast.show(context, "请求超时！");
                } else {
                    MyToast.show(context, "服务器异常，图片获取失败！");
                }
            }
        });
    }

    @Override
    public void onApiSuccess(Object resultData) {
        dismissDialog();
        Gson gson = new Gson();
        GetNewsBean bean = gson.fromJson(resultData.toString(), GetNewsBean.class);
        if (bean.getData() != null) {
            // The province and city ids are turned into strings by concatenation, so they can be
            // sent as form fields unchanged.
            province_id = bean.getData().getProvince_id() + "";
            city_id = bean.getData().getCity_id() + "";
            id = bean.getData().getId();
            if (bean.getData().getName() != null && !bean.getData().getName().equals("")) {
                shop_name = bean.getData().getName();
                txName.setText(shop_name);
            }
            img = bean.getData().getImg();
            // The stored image path is relative, so it is prefixed with the server base address
            // for display.
            GlideManager.loadImage(context, "http://shop-api.example" + img, shopHeader);
            if (bean.getData().getProvince() != null) {
                prov = bean.getData().getProvince().getName();
            }
            if (bean.getData().getCity() != null) {
                city = bean.getData().getCity().getName();
            }
            // The "province-city" label is shown only when both names are present; otherwise the
            // layout's text stays.
            if (prov != null && !prov.equals("") && city != null && !city.equals("")) {
                txLocation.setText(prov + "-" + city);
            }
            if (bean.getData().getAddress() != null && !bean.getData().getAddress().equals("")) {
                txLocationMore.setText(bean.getData().getAddress());
            } else {
                txLocationMore.setHint("请输入详细地址");
            }
            if (bean.getData().getDesc() != null && !bean.getData().getDesc().equals("")) {
                etDescription.setText(bean.getData().getDesc());
            }
            // A shop has either a category list or two service-level ids. For example, a category
            // with names "A" and "B" and ids 3 and 7 adds the tag "A-B" and the pair ["3","7"].
            if (!MyUtil.isEmpty(bean.getData().getHas_many_cate())) {
                List<GetNewsBean.DataEntity.HasManyCateBean> cate = bean.getData().getHas_many_cate();
                if (cate.size() > 0) {

                    for (int i = 0; i < cate.size(); i++) {
                        data_tag.add(cate.get(i).getCate_1_name() + "-" + cate.get(i).getCate_2_name());
                        List<String> id = new ArrayList<>();
                        id.add(cate.get(i).getCate_1() + "");
                        id.add(cate.get(i).getCate_2() + "");
                        typeId.add(id);
                    }
                    Debug.e("-----typeId------" + typeId);
                    mytag.setTags(data_tag);
                }
            } else {
                Debug.e("----else----");
                // The levels are stored because the category map may not have loaded yet;
                // addServiceLevelTag returns early until it has.
                String service_level_1 = bean.getData().getService_level_1();
                String service_level_2 = bean.getData().getService_level_2();
                serviceLevel1 = service_level_1;
                serviceLevel2 = service_level_2;
                addServiceLevelTag();
            }
        }
    }

    private void addServiceLevelTag() {
        // This needs both the category map and a pending level, so the second of the two callbacks
        // to arrive does the work.
        if (mTypeMap.size() == 0 || serviceLevel1 == null) {
            return;
        }
        // Searches for the category name whose id equals level 1 and adds only that name as the
        // tag. For example, with {"Repair":"3"} and level 1 equal to "3", the tag is "Repair" and
        // the pair is ["3", level 2].
        for (String str : mTypeMap.keySet()) {
            if (serviceLevel1.equals(mTypeMap.get(str))) {
                data_tag.add(str);
                List<String> id = new ArrayList<>();
                id.add(serviceLevel1);
                id.add(serviceLevel2);
                typeId.add(id);
                break;
            }
        }
        // Clearing level 1 means a later call adds nothing more, even if no name matched.
        serviceLevel1 = null;
        mytag.setTags(data_tag);
    }

    @Override
    public void onApiError(String errors) {
        // On failure, the dialog closes and the fields keep their layout defaults.
        dismissDialog();
    }

    private void RequestUpdateNews() {
        // Gson writes the pairs as nested string arrays; for example, two pairs give
        // [["3","7"],["3","9"]], which is sent as "cate_id".
        String typeJson = new Gson().toJson(typeId);
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("id", id + "");
        apiHttp.put("name", txName.getText().toString().trim());
        apiHttp.put("img", img);//图片网址
        apiHttp.put("desc", etDescription.getText().toString().trim());//描述
        apiHttp.put("province_id", province_id);//省
        apiHttp.put("city_id", city_id);//市
        apiHttp.put("address", txLocationMore.getText().toString().trim());//详细地址
        apiHttp.put("cate_id", typeJson);//服务类型
        apiHttp.put("token", ACache.get(this).getAsString("token"));
        // On success, a toast is shown and the activity closes; on error, the user stays here with
        // all edits kept.
        apiHttp.PostByString("http://shop-api.example/index.php/api/store/setting", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context, "修改成功");
                finish();
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常！");
            }
        });
    }

    //下拉框选择省市
    private void showDoublePopWin() {
        // The city wheel starts with only its placeholder until a province is scrolled to.
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context).provData(mProvData).cityData(mCityData).build();

        doublePopWin.showPopWin(this);
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // The id is looked up by the picked name; at index 0 it is null, which makes
                // confirm reject it. mCityStr is reset so a city from the previous province cannot
                // be confirmed.
                mProvStr = mProvMap.get(mProvData.get(item));
                prov = mProvData.get(item);
                mCityStr = null;
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                // The placeholder row has no cities to fetch, so the wheel is reset to just the
                // placeholder, and its listener sets only mCityStr, which stays null.
                if (item == 0) {
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else {
                    ApiHttp apiHttp1 = new ApiHttp();
                    // Cities are requested by the province id; the reply, like the province reply,
                    // maps id to name and is reversed into mCityMap, which is never cleared.
                    apiHttp1.GetByHashMap("http://shop-api.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map1 : entries1) {
                                    mCityMap.put(map1.getValue(), map1.getKey());
                                    mCityData.add(map1.getValue());
                                }
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        // Both the id and the name are set; at the placeholder row
                                        // the id is null.
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        city = mCityData.get(item);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onApiError(String errors) {
                            MyToast.show(context, "服务或网络异常！");
                        }
                    });
                }
            }
        });
        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty id means a placeholder row, so confirm stops with a toast and
                // the picker stays open.
                if (TextUtils.isEmpty(mProvStr) || mProvStr.equals("请选择省份")) {
                    MyToast.show(context, "请选择省份!");
                    return;
                }
                if (TextUtils.isEmpty(mCityStr) || mCityStr.equals("请选择城市")) {
                    MyToast.show(context, "请选择城市!");
                    return;
                }
                // Writes the label and caches it under "address"; the ids below are copied only
                // after both checks pass.
                if (!TextUtils.isEmpty(prov) || !TextUtils.isEmpty(city)) {
                    txLocation.setText(prov + "-" + city);
                    ACache.get(context).put("address", prov + "-" + city);
                }
                doublePopWin.dismissPopWin();
                province_id = mProvStr;
                city_id = mCityStr;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before each edit the text is enlarged to 17 and recolored; afterTextChanged sets it back
        // to 14, so after every edit the new color stays at size 14.
        etDescription.setTextSize(17);
        etDescription.setTextColor(getResources().getColor(R.color.et_bg_box_onCheck));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        etDescription.setTextSize(14);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onBtnConfirm(String id1, String id2, String s1, String s2) {
        Debug.e("-------id1->" + id1 + "-->" + id2 + "-->" + s1 + "-->" + s2);
        String add = s1 + "-" + s2;
        for(String ss:data_tag){
            if(ss.equals(add)) {
                MyToast.show(context,"不能添加相同的服务类型");
                return;
            }
        }
        data_tag.add(add);
        mytag.setTags(data_tag);
        popWin.dismissPopWin();
        // The id pair is appended at the same index as its label, keeping typeId aligned with
        // data_tag.
        List<String> list = new ArrayList<>();
        list.add(id1);
        list.add(id2);
        typeId.add(list);
    }
}
