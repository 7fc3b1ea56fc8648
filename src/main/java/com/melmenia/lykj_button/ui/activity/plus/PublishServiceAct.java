/*
 * Implements a form screen that creates or edits a service listing. It loads category, province,
 * age and unit choices from the server into popups, uploads a cropped photo, and on the header's
 * right button validates the fields and posts them. The popups report picks back through listener
 * callbacks, which store the chosen ids in shared fields (typeId, placeId, ageId, sexId, unitId,
 * img); the submit step reads those fields. When the launching intent carries a non-zero "id", the
 * age popup's data-load callback starts a detail fetch that prefills the same fields, and submit
 * posts to the edit endpoint instead of the publish one.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.AgeBean;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.bean.ServiceDetailBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.GlideImageLoader;
import com.melmenia.lykj_button.util.GlideManager;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.MyTagGroup;
import com.melmenia.lykj_button.view.dialog.CameraDialog;
import com.melmenia.lykj_button.view.popwin.AgePickPopWin;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.ShopTypePopWin;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;
import com.melmenia.lykj_button.view.popwin.UnitPickPopWin;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * Implements the listener interfaces of the type, age, sex and unit popups, so each popup writes
 * its pick straight back into this activity's fields and labels.
 */
public class PublishServiceAct extends BaseActivity implements
        ShopTypePopWin.OnBtnConfirmListener,
        AgePickPopWin.OnPickedListener,
        SinglePopWin.OnPickedListener,
        UnitPickPopWin.OnSortListener {
    //人才年龄弹窗
    private AgePickPopWin agePickPopWin;
    //人才性别弹窗
    private SinglePopWin sexPopWin;
    //商品类型弹窗
    private ShopTypePopWin popWin;
    //单位弹窗
    private UnitPickPopWin unitPickPopWin;
    //商品类型
    private HashMap<String, String> mTypeMap = new HashMap<>();
    //商品服务地点省份标记
    private int provPos = -1;
    //商品服务地点城市标记
    private int cityPos = -1;
    //服务地点省份list
    private List<String> mProvData = new ArrayList<>();
    //服务地点城市list
    private List<String> mCityData = new ArrayList<>();
    //服务地点省份Id
    private String mProvStr;
    //服务地点城市Id
    private String mCityStr;
    //服务地点省份集合
    private HashMap<String, String> mProvMap = new HashMap<>();
    //服务地点城市集合
    private HashMap<String, String> mCityMap = new HashMap<>();

    /**
     * Display labels of the picked service areas, in "province-city" form. The list is kept
     * index-aligned with placeId, so removing a tag can drop the id pair at the same position.
     */
    private ArrayList<String> placeList = new ArrayList<>();

    @BindView(R.id.service_name)
    EditText serviceName;
    @BindView(R.id.service_type)
    TextView serviceType;
    @BindView(R.id.et_Introduction)
    EditText etIntroduction;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.price)
    EditText etPrice;
    @BindView(R.id.img)
    ImageView imgView;
    @BindView(R.id.pd_tag_place)
    MyTagGroup pdTagPlace;
    @BindView(R.id.tag_add)
    TextView tagAdd;
    @BindView(R.id.layout_type)
    RelativeLayout layoutType;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.unit)
    TextView tvUnit;
    @BindView(R.id.pd_age_pick)
    TextView pd_age_pick;
    @BindView(R.id.pd_sex_pick)
    TextView pd_sex_pick;
    @BindView(R.id.pd_ll_age_pick)
    LinearLayout pd_ll_age_pick;
    @BindView(R.id.pd_ll_sex_pick)
    LinearLayout pd_ll_sex_pick;
    /**
     * Holds one [provinceId, cityId] pair per picked area. Submit sends it as a JSON array of
     * arrays, for example [["p1","c1"],["p2","c2"]].
     */
    private List<List<String>> placeId = new ArrayList<>();
    /**
     * Holds the [firstId, secondId] category pair. onBtnConfirm clears the list before adding, so
     * after a popup confirm it holds exactly one pair.
     */
    private List<List<String>> typeId = new ArrayList<>();
    //网络上传返回的图片路径
    private String img = "";

    /**
     * Age option id. It is required only when the category label starts with the talent category;
     * otherwise submit blanks it before posting.
     */
    private String ageId;
    /**
     * Sex stored as the popup position in string form: "0" for any, "1" for male, "2" for female.
     * This matches the list order built in requestData and the switch in edit.
     */
    private String sexId;
    /**
     * Unit id, set either by the unit popup's onSortSelect or by the detail prefill in edit.
     */
    private String unitId;

    //服务id
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's inflated layout.
        ButterKnife.bind(this);
    }


    @Override
    public void onViewClick(View view) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_publish_service;
    }

    @Override
    public void initView() {
        // Sets the header title and the right-button text. That right button is what triggers
        // onRightClick, the validate-and-submit step.
        initHeaderBackTxt(R.string.issueService, R.string.sure);
        ButterKnife.bind(this);
        MyUtil.scrollEditText(etIntroduction);
        MyUtil.clearEnterEditText(serviceName);
    }

    @Override
    public void initData() {
        initImagePicker();
        requestData();
        updateUI();
        // Read after the requests start. A value of 0 means a new listing; any other value
        // switches the header, the prefill and the submit endpoint to edit mode.
        id =  getIntent().getIntExtra("id", 0);
    }


    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // Configures the shared picker instance for a single image with a rectangular crop. The
        // focus box and the output size are both 1200x720 (a 5:3 ratio), so the saved file has the
        // crop box's own size.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);                      //单选
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);                    //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);                   //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1200);                      //保存文件的宽度。单位像素
        imagePicker.setOutPutY(720);                       //保存文件的高度。单位像素
    }


    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Fills mTypeMap as name → id from the category list. A repeated name keeps the id of its
        // last occurrence. The type popup is built from this map on each tap.
        apiHttp.getToList("http://service.example/index.php/api/api-category", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                for (int i = 0; i < data.size(); i++) {
                    mTypeMap.put(data.get(i).get("name"), data
                            .get(i).get("id"));
                }
            }

            @Override
            public void onError(String errors) {

            }
        });

        // Fetches the province map from a second HTTP client that returns a map of id → name,
        // authenticated with the token cached in ACache.
        final ralnozo.apisdk.base.http.ApiHttp httpAddress = new ralnozo.apisdk.base.http.ApiHttp();
        httpAddress.GetByHashMap("http://service.example/index.php/api/address?token="
                + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // Puts a placeholder at wheel index 0, so the real provinces start at index 1.
                    // mProvMap stores the reverse mapping name → id, letting wheel labels be
                    // turned back into ids.
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {

            }
        });

        ApiHttp httpAge = new ApiHttp(context);
        httpAge.getToList("http://service.example/index.php/api/index/age", "age", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                List<AgeBean> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    list.add(new AgeBean(data.get(i).get("id"), data.get(i).get("title")));
                }
                // The age popup exists only after this response arrives. Until then, the null
                // check in onViewClicked makes taps on the age row do nothing.
                agePickPopWin = new AgePickPopWin.Builder(PublishServiceAct.this.context, PublishServiceAct.this)
                        .data(list)
                        .build();
            }

            @Override
            public void onError(String errors) {

            }
        });

        // The sex options are local, not fetched. Their positions 0, 1 and 2 become sexId through
        // onPickCompleted(int, String).
        List<String> sexList = new ArrayList<>();
        sexList.add("不限");
        sexList.add(" 男");
        sexList.add(" 女");
        sexPopWin = new SinglePopWin.Builder(context, this)
                .data(sexList)
                .build();

        ApiHttp httpUnit = new ApiHttp(context);
        httpUnit.getToList("http://service.example/index.php/api/index/unit", "unit", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                List<FilterAreaLeftBean> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    list.add(new FilterAreaLeftBean(data.get(i).get("name"), data.get(i).get("id"), false));
                }
                // Builds the unit popup anchored to the unit label. Its picks arrive in
                // onSortSelect with the unit's name and id.
                unitPickPopWin = new UnitPickPopWin(PublishServiceAct.this.context, tvUnit, list);
                unitPickPopWin.setListener(PublishServiceAct.this);
            }

            @Override
            public void onError(String errors) {

            }
        });
    }

    @Override
    public void updateUI() {
        pdTagPlace.setOnTagChangeListener(new MyTagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(MyTagGroup tagGroup, String tag) {

            }

            @Override
            public void onDelete(MyTagGroup tagGroup, String tag) {
                // Finds the last index whose label equals the deleted tag. It then removes that
                // index from both placeId and placeList so the two stay aligned, and re-renders
                // the tags from placeList.
                int p = 0;
                for (int i = 0; i < placeList.size(); i++) {
                    if (placeList.get(i).equals(tag)) {
                        p = i;
                    }
                }
                placeId.remove(p);
                placeList.remove(p);
                pdTagPlace.setTags(placeList);
            }
        });
    }


    @OnClick({R.id.pd_ll_age_pick, R.id.pd_ll_sex_pick, R.id.img, R.id.layout_type, R.id.layout_address, R.id.unit})
    public void onViewClicked(View view) {
        // Hides the soft keyboard first, so the popups and dialogs are not covered by it.
        HyUtil.hide_keyboard_from(context, view);
        switch (view.getId()) {
            case R.id.pd_ll_age_pick:
                if (agePickPopWin != null) {
                    agePickPopWin.showPopWin(PublishServiceAct.this);
                }
                break;

            case R.id.pd_ll_sex_pick:
                if (sexPopWin != null) {
                    sexPopWin.showPopWin(PublishServiceAct.this);
                }
                break;

            case R.id.img:
                showCamera();

                break;
            case R.id.layout_type:
                // Recreates the type popup from the current map on every tap. Nothing opens until
                // the category request has filled the map.
                if (mTypeMap.size() > 0) {
                    popWin = new ShopTypePopWin(context, mTypeMap);
                    popWin.showPopWin(PublishServiceAct.this);
                    popWin.setListener(this);
                }
                break;

            case R.id.layout_address:
                showDoublePopWin();
                break;

            case R.id.unit:
                if (unitPickPopWin != null) {
                    unitPickPopWin.show();
                }
                break;
        }
    }

    /**
     * 拍照选择对话框
     */
    private void showCamera() {
        CameraDialog dialog = new CameraDialog(context, new CameraDialog.OnClickCamera() {
            @Override
            public void camera() {
                //相机权限请求
                askPermission(true);
            }

            @Override
            public void photo() {
                //相册权限请求
                askPermission(false);
            }
        });
        dialog.show();
    }

    /**
     * isOpen is passed to the picker as the "TAKE" extra: true from the camera choice, false from
     * the album choice. Request code 0 is used when the permission is already granted and 1 after
     * Nammu grants it. A refusal does nothing.
     */
    private void askPermission(final boolean isOpen) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(context, ImageGridActivity.class);
            intent.putExtra("TAKE", isOpen);
            startActivityForResult(intent, 0);
        } else {
            Nammu.askForPermission(PublishServiceAct.this, Manifest.permission.CAMERA, new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(context, ImageGridActivity.class);
                    intent.putExtra("TAKE", isOpen);
                    startActivityForResult(intent, 1);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the picker's result code rather than the request code, so both request codes
        // are handled the same way. Only the first item is read, which matches the selection limit
        // of 1.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            String path = images.get(0).path;
            File file1 = new File(path);
            String file = file1.getAbsolutePath();
            // Shows the local file at once, then uploads it. img is set only when the upload
            // succeeds, so until then submit still treats the image as missing.
            ImgUtil.setLayoutWidthAndHeight_t(context, imgView);
            Glide.with(context)
                    .load(file)
                    .error(R.mipmap.icon_loadimage)
                    .into(imgView);
            upLoadFile(new File(file));
        }
    }


    @Override
    public void onBtnConfirm(String firstId, String secondId, String firstName, String secondName) {
        // The label is set and the popup closed only when a second-level name is present. The age
        // and sex rows are toggled in every case, from the first-level name.
        if (!TextUtils.isEmpty(secondName)) {
            serviceType.setText(firstName + "-" + secondName);
            popWin.dismissPopWin();
        }
        if (firstName.equals("人才")) {
            pd_ll_age_pick.setVisibility(View.VISIBLE);
            pd_ll_sex_pick.setVisibility(View.VISIBLE);
        } else {
            pd_ll_age_pick.setVisibility(View.GONE);
            pd_ll_sex_pick.setVisibility(View.GONE);
        }

        // Replaces any earlier pair, so typeId never holds more than one category. For example,
        // firstId "3" and secondId "17" give typeId [["3","17"]], sent as that JSON.
        if (MyUtil.isNoEmpty(typeId)) {
            typeId.clear();
        }
        List<String> list = new ArrayList<>();
        list.add(firstId);
        list.add(secondId);
        typeId.add(list);
    }

    @Override
    public void onPickCompleted(String ageID, String agename) {
        pd_age_pick.setText(agename);
        ageId = ageID;
    }

    @Override
    public void onDataLoad(List<AgeBean> mData) {
        // Receives the loaded age list. In edit mode it starts the detail fetch, which needs this
        // list to turn an age id into its label.
        if (id !=0) {
            edit(mData);
        }
    }

    @Override
    public void onPickCompleted(int position, String val) {
        pd_sex_pick.setText(val);
        // The position becomes the id. For example, picking the third entry stores "2", the value
        // edit later maps back to female.
        sexId = "" + position;
    }

    @Override
    public void onSortSelect(String s, String id, int pos) {
        tvUnit.setText(s);
        unitId = id;
        Debug.e("----------" + s + "------" + pos + "---------" + id);
    }

    @Override
    public void onPopWindowDismiss() {

    }

    /**
     * 上传文件
     */
    private void upLoadFile(File file) {
        // The progress dialog is dismissed in both the success and the error callback. The
        // "upload" tag lets onDestroy cancel the request.
        showDialog("文件上传中,请稍后...");
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("http://service.example/index.php/api/file/upload-temp", "upload", "file", file, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                dismissDialog();
                Gson gson = new Gson();
                // The JSON response is parsed into PersonDataBean, and its uri becomes img, the
                // value submit sends. The view keeps showing the local file.
                PersonDataBean bean = gson.fromJson(resultData.toString(),
                        PersonDataBean.class);
                PublishServiceAct.this.img = bean.getUri();
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
                // A failed upload clears img and restores the placeholder image, so submit then
                // stops with the image-required message.
                PublishServiceAct.this.img = "";
                imgView.setImageResource(R.mipmap.icon_loadimage);
                MyToast.show(context, errors);
            }
        });
    }


    @Override
    public void onRightClick() {
        // Validation returns at the first empty value, so only one message shows at a time. The
        // order is: name, type, then age and sex for the talent category, area, price, unit,
        // introduction, description, image.
        super.onRightClick();
        //服务名称
        String name = serviceName.getText().toString().trim();
        //服务类型IDs
        String cate_ids = typeId.isEmpty() ? "" : new Gson().toJson(typeId);
        // Empty id lists become "" rather than "[]", so showNullToast can reject them the same way
        // as empty text.
        String area_ids = placeId.isEmpty() ? "" : new Gson().toJson(placeId);
        String introduction = etIntroduction.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        if (showNullToast(name, "请输入服务名称")) {
            return;
        }
        if (showNullToast(cate_ids, "请选择服务类型")) {
            return;
        }
        // Takes the label part before the first "-". For example, "人才-X" gives "人才", which turns
        // on the age and sex checks. A label without "-" is used whole.
        String type = serviceType.getText().toString().split("-")[0];
        if (type.equals("人才")) {
            if (showNullToast(ageId, "请选择服务年龄")) {
                return;
            }
            if (showNullToast(sexId, "请选择服务性别")) {
                return;
            }
        } else {
            // For other categories, clears any age or sex picked earlier, so the post sends empty
            // values for them.
            ageId = "";
            sexId = "";
        }

        if (showNullToast(area_ids, "请选择服务地区")) {
            return;
        }

        if (showNullToast(price, "请输入服务价格")) {
            return;
        }

        if (showNullToast(unitId, "请选择服务价格单位")) {
            return;
        }

        if (showNullToast(introduction, "请输入服务简介")) {
            return;
        }

        if (showNullToast(desc, "请输入服务描述")) {
            return;
        }

        if (showNullToast(img, "请选择服务图片")) {
            return;
        }

        // Posts every field as a form parameter. cate_id and area_id carry the JSON arrays built
        // above; age and sex are empty strings outside the talent category.
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("title", name);//标题
        apiHttp.put("content", introduction);//简介
        apiHttp.put("img", img);//服务图片

        apiHttp.put("cate_id", cate_ids);//服务类型id
        apiHttp.put("area_id", area_ids);//服务地区id
        apiHttp.put("age", ageId);//服务年龄
        apiHttp.put("sex", sexId);//服务性别
        apiHttp.put("salary", price);//服务价格
        apiHttp.put("unit_id", unitId);//服务价格单位id
        apiHttp.put("desc", desc);//描述

        // id 0 posts to the publish endpoint; any other id posts to the edit endpoint with the id
        // appended to the path. Both requests use the "publish" tag, so onDestroy can cancel
        // either.
        if (id==0) {
            apiHttp.postToString("http://service.example/index.php/api/service/publish", "publish", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    finish();
                    MyToast.show(context, "发布成功");
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context, errors);
                }
            });
        } else {
            apiHttp.postToString("http://service.example/index.php/api/user-service/edit/" + id, "publish", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    finish();
                    MyToast.show(context, "编辑成功");
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context, errors);
                }
            });
            // Logged right after the edit request is issued, before any server reply.
            Debug.e("------编辑成功--------");
        }
    }

    /**
     * 选择商品地址弹出框
     */
    private void showDoublePopWin() {
        //初始化
        cityPos = -1;
        // Each opening starts with both positions at -1 and a city list holding only the
        // placeholder. Confirming without scrolling therefore adds nothing.
        provPos = -1;
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        // 显示弹窗
        final DoublePopWin doublePopWin =
                new DoublePopWin.Builder(context)
                        .provData(mProvData) // 省份数据
                        .cityData(mCityData) // 城市数据
                        .build();

        doublePopWin.showPopWin(PublishServiceAct.this);

        // 刷新省份数据
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // A province change resets cityPos to -1, so a city must be picked again for the
                // new province before confirm adds an area.
                provPos = item;
                cityPos = -1;
                mProvStr = mProvMap.get(mProvData.get(item));
                if (!MyUtil.isEmpty(mCityData)){
                    mCityData.clear();
                }

                // With the placeholder province picked, the city list is only the placeholder. The
                // listener attached here does not set cityPos, so confirm keeps seeing -1 and adds
                // nothing.
                if (item == 0){
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    // 获取城市id
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            // 存储id
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });
                }else{
                    // Fetches the cities of the selected province by its id. The response rebuilds
                    // mCityData behind a new placeholder. mCityMap is not cleared, so name → id
                    // entries from earlier provinces remain in it.
                    final ralnozo.apisdk.base.http.ApiHttp httpAddress = new ralnozo.apisdk.base.http.ApiHttp();
                    httpAddress.GetByHashMap("http://service.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item))
                            + "&token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entrySet = data.entrySet();
                                if (!MyUtil.isEmpty(mCityData)){
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map : entrySet) {
                                    mCityMap.put(map.getValue(), map.getKey());
                                    mCityData.add(map.getValue());
                                }

                                // Rewinds the city wheel to the placeholder and attaches the
                                // listener that records both the city id and its position; confirm
                                // needs both.
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                // 获取城市id
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        // 存储id
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        cityPos = item;
                                    }
                                });
                            }
                        }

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
                // A missing or placeholder pick blanks the matching id string.
                if (provPos == -1 || 0 == provPos) {
                    mProvStr = "";
                }

                if (cityPos == -1 || 0 == cityPos){
                    mCityStr = "";
                }

                // If either wheel was never moved to a real entry (position -1), the popup closes
                // without adding anything.
                if (cityPos == -1 || provPos == -1){
                    doublePopWin.dismissPopWin();
                }else{
                    // Landing back on the city placeholder also closes the popup without adding
                    // anything.
                    if (mCityData.get(cityPos).equals("请选择城市")){
                        doublePopWin.dismissPopWin();
                        return;
                    }

                    // Builds the label from the two wheel positions. For example, province "A" at
                    // index 3 and city "B" at index 2 give the tag "A-B". A duplicate label shows
                    // a toast and returns, leaving the popup open.
                    String add = mProvData.get(provPos) + "-" + mCityData.get(cityPos);
                    for (String s : placeList) {
                        if (s.equals(add)) {
                            MyToast.show(context, "不能添加相同的需求地区");
                            return;
                        }
                    }
                    placeList.add(add);
                    pdTagPlace.setTags(placeList);
                    // 获取id
                    List<String> place = new ArrayList<>();
                    place.add(mProvStr);
                    place.add(mCityStr);
                    // The id pair is appended at the same index as its label in placeList, which
                    // keeps the alignment that the tag delete relies on.
                    placeId.add(place);
                    doublePopWin.dismissPopWin();
                }
            }
        });
    }

    /**
     * 检查是否Null
     */
    private boolean showNullToast(String toast, String msg) {
        // TextUtils.isEmpty is true for both null and "", so fields never set count as missing.
        // The return value tells the caller to stop.
        if (TextUtils.isEmpty(toast)) {
            MyToast.show(context, msg);
        }
        return TextUtils.isEmpty(toast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending OkGo requests registered under the upload and submit tags when the
        // screen is destroyed.
        OkGo.getInstance().cancelTag("upload");
        OkGo.getInstance().cancelTag("publish");
    }


    private void edit(final List<AgeBean> mData) {
        // Switches the header to the edit title, shows the progress dialog, then fetches the
        // listing's detail by id to prefill the form.
        initHeaderBackTxt(R.string.edit_service, R.string.sure);
        showDialog();
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id",id+"");
        Debug.e("-----id--->"+id);
        apiHttp.getToString("http://service.example/index.php/api/service/detail", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                ServiceDetailBean bean = new Gson().fromJson(resultData.toString(), ServiceDetailBean.class);
                ServiceDetailBean.DataBean.RecordBean record = bean.getData().getRecord();
                serviceName.setText(record.getTitle());
                // Only the first category entry is used, both for the "first-second" label and for
                // the single pair put into typeId.
                serviceType.setText(record.getHas_many_service_cate().get(0).getCate_1_name()+"-"+record.getHas_many_service_cate().get(0).getCate_2_name());
                etPrice.setText(record.getPrice());
                List<String> id = new ArrayList<>();
                id.add(record.getHas_many_service_cate().get(0).getCate_1()+"");
                id.add(record.getHas_many_service_cate().get(0).getCate_2()+"");
                typeId.add(id);
                sexId = record.getSex()+"";
                etDesc.setText(record.getDesc());
                // Turns the stored sex code back into the popup's label, using the same positions
                // as the list built in requestData.
                switch (sexId){
                    case "0":
                        pd_sex_pick.setText("不限");
                        break;
                    case "1":
                        pd_sex_pick.setText("男");
                        break;
                    case "2":
                        pd_sex_pick.setText("女");
                        break;
                }

                String age = record.getAge();
                // Age values longer than two characters are range labels mapped to 1-based ids.
                // For example, "20-30" gives ageId "4" and mData index 3. A shorter non-empty
                // value is already the id: "2" reads mData index 1.
                if (age.length()>2){
                    switch (age){
                        case "0-10":
                            ageId = "1";
                            break;
                        case "10-15":
                            ageId = "2";
                            break;
                        case "15-20":
                            ageId = "3";
                            break;
                        case "20-30":
                            ageId = "4";
                            break;
                        case "30-40":
                            ageId = "5";
                            break;
                        case "40以上":
                            ageId = "6";
                            break;
                    }
                    pd_age_pick.setText(mData.get(Integer.parseInt(ageId) - 1).getName());
                }else if (!record.getAge().equals("")){
                    ageId = record.getAge();
                    pd_age_pick.setText(mData.get(Integer.parseInt(ageId) - 1).getName());
                }

                unitId = record.getUnit_id()+"";
                tvUnit.setText(record.getUnit_name());
                etIntroduction.setText(record.getContent());
                // img holds the server path exactly as returned. It is prefixed with the host only
                // for display, and sent back unchanged on submit unless a new photo replaces it.
                img = record.getImg();
                ImgUtil.setLayoutWidthAndHeight_t(context, imgView);
                GlideManager.loadImage(context, "http://service.example" + img, imgView);

                // Rebuilds the area tags and the placeId pairs in parallel, keeping the index
                // alignment the tag delete relies on.
                List<ServiceDetailBean.DataBean.RecordBean.HasManyServiceAreaBean> area = bean.getData().getRecord().getHas_many_service_area();
                if (area.size()>0) {
                    for (int i = 0; i < area.size(); i++) {
                        placeList.add(area.get(i).getProvince_name() + "-" + area.get(i).getCity_name());
                        List<String> ids = new ArrayList<>();
                        ids.add(area.get(i).getProvince_id());
                        ids.add(area.get(i).getCity_id());
                        placeId.add(ids);
                    }
                    pdTagPlace.setTags(placeList);
                }
                // Shows the age and sex rows when the stored category is the talent one. Other
                // categories leave the rows at their layout default.
                if (record.getHas_many_service_cate().get(0).getCate_1_name().equals("人才")){
                    pd_ll_age_pick.setVisibility(View.VISIBLE);
                    pd_ll_sex_pick.setVisibility(View.VISIBLE);
                }
                // Closes the progress dialog once all fields are filled. The error callback closes
                // it too, leaving the form empty.
                dismissDialog();
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
            }
        });
    }

}
