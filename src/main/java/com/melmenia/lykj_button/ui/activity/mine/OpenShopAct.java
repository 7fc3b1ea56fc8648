/*
 * Collects a shop application and posts it to a store creation endpoint: a background photo, a
 * name, a province and city, one or more two-level service types, and three identity photos. Each
 * photo is picked or shot through ImagePicker and uploaded at once to a temporary upload endpoint;
 * only the returned uri is kept in a field for the final request. Province names load from the
 * address endpoint at start-up, and city names are fetched per province inside a two-wheel popup;
 * both are kept as name-to-id maps. Service types come from ShopTypePopWin, appear as tags, and
 * are stored as a parallel list of id pairs.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.GlideImageLoader;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import com.melmenia.lykj_button.view.MyTagGroup;
import com.melmenia.lykj_button.view.dialog.CameraDialog;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.ShopTypePopWin;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

public class OpenShopAct extends BaseActivity implements ShopTypePopWin.OnBtnConfirmListener {

    private ImageView mBg, mHand, mFront, mBack;
    private ShopTypePopWin popWin;
    private EditText mName;
    private TextView mAddress;

    /**
     * Service type name to id, filled by requestData; the tag button opens the type popup only
     * once this map is non-empty.
     */
    private HashMap<String, String> mTypeMap = new HashMap<>();
    /**
     * Province and city names shown in the wheels, each with a placeholder at index 0, so wheel
     * position 0 means no real choice.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    /**
     * Keyed by display name with the id as value, so a wheel's selected text can be turned into
     * the id sent to the server.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();

    private MyTagGroup mytag;

    /**
     * Province and city ids sent on submit; the wheels set them, and the confirm handlers clear or
     * default them.
     */
    private String mProvStr;
    private String mCityStr;

    /**
     * Uris returned by the temporary upload for each picture; an empty one means that picture was
     * not uploaded yet and blocks submission.
     */
    private String mBgUri;
    private String mHandUri;
    private String mFrontUri;
    private String mBackUri;

    /**
     * Request codes used both for startActivityForResult and to route an upload result to the
     * matching ImageView and uri field.
     */
    private static final int CODE_BG = 100;
    private static final int CODE_C1 = 101;
    private static final int CODE_C2 = 102;
    private static final int CODE_C3 = 103;

    /**
     * Wheel positions in the address popup; -1 means that wheel was not moved since the popup
     * opened.
     */
    private int provPos = -1;
    private int cityPos = -1;

    /**
     * Tag labels and id pairs share positions: entry i of data_tag is the "s1-s2" text for the
     * [id1, id2] pair at entry i of typeId.
     */
    private List<String> data_tag = new ArrayList<>();
    private List<List<String>> typeId = new ArrayList<>();

    private String idSort;

    @Override
    public int initLayoutId() {
        return R.layout.act_open_shop;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.setUpShop, R.string.sure);
        mBg = (ImageView) getViewAndClick(R.id.shop_bg);
        mName = (EditText) getView(R.id.shop_name);
        mytag = (MyTagGroup) getView(R.id.pd_tag_place);
        mAddress = (TextView) getViewAndClick(R.id.shop_address);
        getViewAndClick(R.id.tag_add);
        mHand = (ImageView) getViewAndClick(R.id.shop_c1);
        mFront = (ImageView) getViewAndClick(R.id.shop_c2);
        mBack = (ImageView) getViewAndClick(R.id.shop_c3);
        ImgUtil.setLayoutWidthAndHeight_t(context, mBg);
        initImagePicker();
    }

    /**
     * ImagePicker is a shared singleton, so these settings apply to every picker launch from this
     * screen.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);    //单选模式
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);                //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);
        imagePicker.setOutPutX(1200);                //保存文件的宽度。单位像素
        imagePicker.setOutPutY(720);//保存文件的高度。单位像素
    }

    @Override
    public void initData() {
        requestData();
        updateUI();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Each returned row contributes its "name" and "id"; a row with a repeated name overwrites
        // the earlier id.
        apiHttp.getToList("http://api.example/index.php/api/api-category", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                @SuppressWarnings("unchecked") List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                Debug.e("------data--->" + data.toString());
                for (int i = 0; i < data.size(); i++) {
                    mTypeMap.put(data.get(i).get("name"), data.get(i).get("id"));
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
            }
        });
    }

    @Override
    public void updateUI() {

        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        // Without an id parameter the address endpoint yields the province list, which is read as
        // an id-to-name map and stored inverted.
        apiHttp.GetByHashMap("http://api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    mProvData.add("请选择省份");
                    @SuppressWarnings("unchecked") HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }

                    // The progress dialog is dismissed here only when the result is non-null; the
                    // error path dismisses it separately.
                    dismissDialog();
                }
            }

            @Override
            public void onApiError(String errors) {
                dismissDialog();
                MyToast.show(context, errors);
            }
        });

        mytag.setOnTagChangeListener(new MyTagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(MyTagGroup tagGroup, String tag) {

            }

            @Override
            public void onDelete(MyTagGroup tagGroup, String tag) {
                // Tags are unique because onBtnConfirm rejects duplicates, so this loop finds the
                // single position of the removed tag. Both lists are trimmed at that position so
                // they stay aligned, and then the tag view is redrawn.
                int p = 0;

                for (int i = 0; i < data_tag.size(); i++) {
                    if (data_tag.get(i).equals(tag)) {
                        p = i;
                    }
                }

                typeId.remove(p);
                data_tag.remove(p);
                mytag.setTags(data_tag);
            }

        });
    }

    @Override
    public void onViewClick(View v) {
        // Hides the soft keyboard before any popup or picker opens over the name field.
        HyUtil.hide_keyboard_from(context, v);
        switch (v.getId()) {
            case R.id.shop_bg:
                showCamera(CODE_BG);
                break;
            case R.id.shop_address:
                showDoublePopWin();
                break;
            case R.id.tag_add:
                if (mTypeMap.size() > 0) {
                    popWin = new ShopTypePopWin(context, mTypeMap);
                    popWin.showPopWin(OpenShopAct.this);
                    popWin.setListener(OpenShopAct.this);
                }
                break;
            case R.id.shop_c1:
                showCamera(CODE_C1);
                break;
            case R.id.shop_c2:
                showCamera(CODE_C2);
                break;
            case R.id.shop_c3:
                showCamera(CODE_C3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String name = mName.getText().toString().trim();
        // Serializes the id pairs as a JSON array of arrays; two chosen types give, for example,
        // [["3","7"],["3","9"]].
        String typeJson = new Gson().toJson(typeId);


        // showNullToast shows a toast and returns true for an empty value. The && chain stops at
        // the first missing field, so each tap shows only one message.
        if (!showNullToast(mBgUri, "请选择店铺图片") && !showNullToast(name, "请输入店铺名字")) {

            // If either wheel was left untouched since the popup last opened, or the popup never
            // opened, fixed province and city codes replace whatever the confirm handler stored.
            // For example, province at 2 with the city wheel never moved leaves cityPos -1, so
            // both fallback codes are sent. Province at 2 with the city at 0 skips this branch,
            // and the empty mCityStr set by the confirm handler is sent.
            if (provPos == -1 || cityPos == -1) {
                mProvStr = "510000";
                mCityStr = "510100";
            }

            // an empty list still serializes to "[]", so check the list itself
            if (!showNullToast(typeId.isEmpty() ? "" : typeJson, "请添加服务类型") && !showNullToast(mHandUri, "请选择手持身份照")
                    && !showNullToast(mFrontUri, "请选择身份证正面照") && !showNullToast(mBackUri, "请选择身份证反面照")) {
                ApiHttp apiHttp = new ApiHttp(context);
                apiHttp.put("img", mBgUri);
                apiHttp.put("name", name);
                apiHttp.put("province_id", "" + mProvStr);
                apiHttp.put("city_id", "" + mCityStr);
                apiHttp.put("cate_id", typeJson);
                apiHttp.put("card_person", mHandUri);
                apiHttp.put("card_face", mFrontUri);
                apiHttp.put("card_back", mBackUri);
                // On success the screen closes; on error it stays open with the entered data so
                // the user can tap again.
                apiHttp.postToString("http://api.example/index.php/api/store/create", "3", new ApiCallback() {
                    @Override
                    public void onSuccess(Object resultData) {
                        Debug.e("-------onSuccess-->" + resultData.toString());
                        finish();
                        MyToast.show(context, "申请完成,请耐心等待");
                    }

                    @Override
                    public void onError(String errors) {
                        Debug.e("-------onSuccess-->" + errors);
                        MyToast.show(context, errors);
                    }
                });
            }
        }
    }

    /**
     * Returns whether sNull is null or empty, showing msg first in that case.
     */
    private boolean showNullToast(String sNull, String msg) {
        if (TextUtils.isEmpty(sNull)) {
            MyToast.show(context, msg);
        }
        return TextUtils.isEmpty(sNull);
    }

    /**
     * The dialog offers camera or gallery; either choice goes through the camera permission check
     * and ends in openCamera with the same request code.
     */
    private void showCamera(final int code) {
        CameraDialog dialog = new CameraDialog(context, new CameraDialog.OnClickCamera() {
            @Override
            public void camera() {
                askPermission(code, true);
            }

            @Override
            public void photo() {
                askPermission(code, false);
            }
        });
        dialog.show();
    }

    /**
     * Camera permission is required for both choices. If it is already granted the picker opens at
     * once; otherwise Nammu asks for it and opens the picker only on a grant, and a refusal does
     * nothing.
     */
    private void askPermission(final int code, final boolean isOpen) {
        int permissionCheck1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheck1 == PackageManager.PERMISSION_GRANTED) {
            openCamera(code, isOpen);
        } else {
            //申请相机
            Nammu.askForPermission(OpenShopAct.this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    openCamera(code, isOpen);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    /**
     * isOpen becomes the picker's take-picture extra: true from the camera choice, false from the
     * gallery choice. The request code passes through unchanged, and an unknown code starts
     * nothing.
     */
    private void openCamera(int code, boolean isOpen) {
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, isOpen);
        switch (code) {
            case CODE_BG:
                startActivityForResult(intent, CODE_BG);
                break;
            case CODE_C1:
                startActivityForResult(intent, CODE_C1);
                break;
            case CODE_C2:
                startActivityForResult(intent, CODE_C2);
                break;
            case CODE_C3:
                startActivityForResult(intent, CODE_C3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry picked items are handled; a cancelled picker returns without
        // showing the wait dialog.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // This dialog stays up until the upload callback dismisses it.
            showDialog("请稍等...");

            switch (requestCode) {
                case CODE_BG:
                    // The picker is in single-select mode, so only the first item is used.
                    upLoadFile(new File(images.get(0).path).getAbsolutePath(), CODE_BG);
                    break;
                case CODE_C1:
                    upLoadFile(new File(images.get(0).path).getAbsolutePath(), CODE_C1);
                    break;
                case CODE_C2:
                    upLoadFile(new File(images.get(0).path).getAbsolutePath(), CODE_C2);
                    break;
                case CODE_C3:
                    upLoadFile(new File(images.get(0).path).getAbsolutePath(), CODE_C3);
                    break;
                default:
                    break;
            }
        }
    }

    private void upLoadFile(String path, final int code) {
        ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        // The temporary upload returns JSON with a display url and a uri. The url is shown in the
        // ImageView, and the uri is kept for the create request.
        apiHttp.PostFiles("http://api.example/index.php/api/file/upload-temp", path, new ApiCallbackFiles() {
            @Override
            public void onApiSuccess(Object resultData) {
                Gson gson = new Gson();
                PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                switch (code) {
                    case CODE_BG:
                        Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(mBg);
                        mBgUri = bean.getUri();
                        break;
                    case CODE_C1:
                        Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(mHand);
                        mHandUri = bean.getUri();
                        break;
                    case CODE_C2:
                        Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(mFront);
                        mFrontUri = bean.getUri();
                        break;
                    case CODE_C3:
                        Glide.with(context).load(bean.getUrl()).error(R.mipmap.icon_loadimage).into(mBack);
                        mBackUri = bean.getUri();
                        break;
                    default:
                        break;
                }
                dismissDialog();
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("-----" + errors);
                dismissDialog();
                // One specific server error text is reported as a timeout; every other error gets
                // a generic failure message. Either way the uri field keeps its previous value.
                if (errors.equals("图片上传失败！")) {
                    MyToast.show(context, "请求超时！");
                } else {
                    MyToast.show(context, "服务器异常，图片获取失败！");
                }
            }
        });
    }

    @Override
    public void onBtnConfirm(String id1, String id2, String s1, String s2) {
        Debug.e("-------id1->" + id1 + "-->" + id2 + "-->" + s1 + "-->" + s2);
        String add = s1 + "-" + s2;
        for (String ss : data_tag) {
            if (ss.equals(add)) {
                MyToast.show(context, "不能添加相同的服务类型");
                return;
            }
        }

        data_tag.add(add);
        mytag.setTags(data_tag);
        popWin.dismissPopWin();

        List<String> list = new ArrayList<>();
        list.add(id1);
        list.add(id2);

        typeId.add(list);
    }

    private void showDoublePopWin() {
        // Each opening resets both positions to -1 and the city list to its placeholder alone, so
        // an earlier address choice must be made again.
        cityPos = -1;
        provPos = -1;
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");

        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context)
                .provData(mProvData).cityData(mCityData).build();
        doublePopWin.showPopWin(OpenShopAct.this);

        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(final int item) {
                // Moving the province wheel resets cityPos, so a city must be picked again for the
                // new province.
                provPos = item;
                cityPos = -1;
                mProvStr = mProvMap.get(mProvData.get(item));

                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }

                // Position 0 is the placeholder, so the city wheel drops back to its placeholder
                // without a network call.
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
                    ralnozo.apisdk.base.http.ApiHttp apiHttp = new ralnozo.apisdk.base.http.ApiHttp();
                    // With an id parameter the address endpoint returns that province's cities as
                    // an id-to-name map.
                    apiHttp.GetByHashMap("http://api.example/index.php/api/address" + "?id=" + mProvMap.get(mProvData.get(item)) + "&" +
                            "token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                @SuppressWarnings("unchecked") HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                // The placeholder is re-added at index 0 to keep city positions in
                                // line with the province convention. mCityMap is only added to and
                                // never cleared, so names from earlier provinces remain in it.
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
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        // Only this listener records cityPos, so a city counts as
                                        // chosen only after the list for a real province has
                                        // loaded.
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

                // Position -1 or 0 means no real choice, so that id is cleared. The address text
                // changes only when both wheels were moved; for example, province 3 with city 0
                // writes the province name followed by the city placeholder.
                if (provPos == -1 || provPos == 0) {
                    mProvStr = "";
                }
                if (cityPos == -1 || cityPos == 0) {
                    mCityStr = "";
                }
                if (cityPos != -1 && provPos != -1) {
                    mAddress.setText(mProvData.get(provPos) + "-" + mCityData.get(cityPos));
                }

                doublePopWin.dismissPopWin();
            }
        });
    }
}
