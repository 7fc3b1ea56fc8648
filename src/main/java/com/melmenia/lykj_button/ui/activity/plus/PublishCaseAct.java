/*
 * Screen for writing and publishing a case: a title, summary, description, category, province and
 * city, a cover image and an optional video link, posted together to a publish endpoint. On start
 * it fetches category names and provinces into maps from display name to id, and it fetches cities
 * each time a province is scrolled to in the two-wheel picker. The cover image is picked and
 * cropped with ImagePicker, and each video attachment is picked with Matisse. Each one is uploaded
 * to a temporary endpoint, and its returned uri or metadata is kept in img or fileId for the final
 * request. The header's right button checks the required fields in a fixed order, appends the link
 * to the description as an HTML anchor, and posts everything.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.melmenia.lykj_button.adapter.FilePickAdapter;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.GlideImageLoader;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.ImgUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import ralnozo.apisdk.view.MyListView;
import com.melmenia.lykj_button.view.dialog.CameraDialog;
import com.melmenia.lykj_button.view.dialog.InputUrlDialog;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.ShopTypePopWin;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

public class PublishCaseAct extends BaseActivity implements ShopTypePopWin.OnBtnConfirmListener {

    private EditText pd_name, pd_price, pd_desc, pd_content;
    private TextView tv_place, tv_type;
    private FilePickAdapter adapter;
    /**
     * Holds attachment file names, meaning the last path segment, shown by adapter.
     * onActivityResult rejects duplicates and caps the list at five entries, and a failed upload
     * removes the name again.
     */
    private List<String> fileData = new ArrayList<>();
    /**
     * Video links shown by urlAdapter; inputListener clears the list before adding, so it holds at
     * most one link.
     */
    private List<String> urlData = new ArrayList<>();
    /**
     * Category display name to category id, filled by requestData; a repeated name keeps the id
     * seen last.
     */
    private HashMap<String, String> mTypeMap = new HashMap<>();
    /**
     * Set by onBtnConfirm; typeId1 is required before publishing, and both are sent as cate_1 and
     * cate_2.
     */
    private String typeId1, typeId2;
    /**
     * Province names for the wheel; index 0 is a placeholder entry, so real provinces start at
     * index 1.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    /**
     * Both maps go from display name to server id; the placeholder names have no key, so looking
     * them up gives null.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();
    private ShopTypePopWin popWin;
    /**
     * Ids of the chosen province and city; the picker's confirm button empties them when no real
     * entry was chosen.
     */
    private String mProvStr, mCityStr;
    /**
     * Wheel positions; -1 means the wheel has not been scrolled since the picker opened, and 0 is
     * the placeholder.
     */
    private int provPos = -1, cityPos = -1;
    private ImageView imageView;
    /**
     * Uri of the uploaded cover image, returned by the upload call; it is required and sent as
     * show.
     */
    private String img;
    private InputUrlDialog dialog;
    private FilePickAdapter urlAdapter;
    /**
     * Metadata of each uploaded attachment (name, ext, path), turned into JSON and sent as file.
     */
    private List<HashMap<String, String>> fileId = new ArrayList<>();

    @Override
    public int initLayoutId() {
        return R.layout.act_publish_case;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.case_title, R.string.sure);
        // 添加视频
        getViewAndClick(R.id.pd_file_pick);
        getViewAndClick(R.id.pd_type_pick);
        getViewAndClick(R.id.pd_place_pick);
        pd_name = getView(R.id.pd_name);
        pd_price = getView(R.id.pd_price);
        tv_type = getView(R.id.pd_type);
        tv_place = getView(R.id.pd_place);
        pd_content = getView(R.id.pd_content);
        pd_desc = getView(R.id.pd_desc);
        // getViewAndClick also registers the view for clicks, so taps reach onViewClick.
        imageView = getViewAndClick(R.id.imageView);
        MyListView listView = getView(R.id.list_view);
        // The link list is backed directly by urlData, so changes to that list need
        // notifyDataSetChanged to appear.
        urlAdapter = new FilePickAdapter(context, urlData);
        listView.setAdapter(urlAdapter);
        urlAdapter.setListener(urlListener);
        MyUtil.scrollEditText(pd_content);
        MyUtil.clearEnterEditText(pd_name);
    }

    @Override
    public void initData() {
        initImagePicker(); // 初始化图片库
        requestData();
    }

    /**
     * Configures the shared ImagePicker instance for one cropped image; the crop frame and output
     * are both 1200x720 pixels, a 5:3 rectangle, so the saved file keeps the frame's size.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true); //裁剪后图片是否是矩形，否者跟随裁剪框变化
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(720);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1200);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(720);//保存文件的高度。单位像素
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // The result is treated as a list of maps, and each row's name is mapped to its id;
        // onError does nothing, so the category button stays inert until this succeeds.
        apiHttp.getToList("http://api.example/index.php/api/api-category", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                for (int i = 0; i < data.size(); i++) {
                    mTypeMap.put(data.get(i).get("name"), data.get(i).get("id"));
                }
            }

            @Override
            public void onError(String errors) {
            }
        });
        // 获取省级城市
        ralnozo.apisdk.base.http.ApiHttp apiHttp1 = new ralnozo.apisdk.base.http.ApiHttp();
        // The cached token is appended to the query string.
        apiHttp1.GetByHashMap("http://api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // The placeholder is added before any province so that wheel index 0 never
                    // maps to a real id.
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    // Maps the string "-1" to itself; it is a separate key from the placeholder
                    // name.
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        // The server map is id to name, so it is stored inverted as name to id;
                        // wheel order follows the result map's iteration order.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Hides the keyboard before any picker or dialog opens over the form.
        HyUtil.hide_keyboard_from(context, v);
        switch (v.getId()) {
            case R.id.pd_type_pick:
                // Opens the category picker only after the categories have loaded, and registers
                // this activity for onBtnConfirm.
                if (mTypeMap.size() > 0) {
                    popWin = new ShopTypePopWin(context, mTypeMap);
                    popWin.showPopWin(this);
                    popWin.setListener(this);
                }
                break;
            case R.id.pd_place_pick:
                showDoublePopWin();
                break;
            case R.id.pd_file_pick:
                addVideoUrl();
                break;
            case R.id.imageView:
                showCamera();
                break;
            default:
                break;
        }
    }

    /**
     * 添加视频外链
     */
    private void addVideoUrl() {
        // Creates the dialog once and reuses it on later taps.
        if (dialog == null) {
            dialog = new InputUrlDialog(context);
            dialog.setListener(inputListener);
        }
        dialog.show();
    }

    private InputUrlDialog.OnConfirmListener inputListener = new InputUrlDialog.OnConfirmListener() {
        @Override
        public void onConfirm(String url) {
            // Clearing first replaces any earlier link, so only the newest link is kept.
            urlData.clear();
            urlData.add(url);
            urlAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 删除视频外链
     */
    private FilePickAdapter.OnFileDeleteListener urlListener = new FilePickAdapter.OnFileDeleteListener() {
        @Override
        public void onFileDeleteListener(int pos) {
            urlData.remove(pos);
            urlAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 删除附件
     */
    private FilePickAdapter.OnFileDeleteListener fileListener = new FilePickAdapter.OnFileDeleteListener() {
        @Override
        public void onFileDeleteListener(int pos) {
            // Removes by list position, as reported by the adapter row.
            fileData.remove(pos);
            adapter.notifyDataSetChanged();
        }
    };

    private void showCamera() {
        CameraDialog dialog = new CameraDialog(context, new CameraDialog.OnClickCamera() {
            @Override
            public void camera() {
                // true asks the grid screen to open the camera, false to pick from the gallery,
                // passed as the TAKE extra.
                askPermission(true);
            }

            @Override
            public void photo() {
                askPermission(false);
            }
        });
        dialog.show();
    }

    private void askPermission(final boolean isOpen) {
        // When the camera permission is already granted the picker starts at once; otherwise it
        // starts only after Nammu reports a grant, and a refusal does nothing.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(context, ImageGridActivity.class);
            intent.putExtra("TAKE", isOpen);
            // Request codes 0 and 1 are not checked on return; the image branch of
            // onActivityResult matches only on ImagePicker's result code.
            startActivityForResult(intent, 0);
        } else {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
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
        // Any request ending with ImagePicker's items code counts as a cover image; only the first
        // item is used, since the pick limit is one.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            String fileName = new File(images.get(0).path).getAbsolutePath();
            ImgUtil.setLayoutWidthAndHeight_t(context, imageView);
            Glide.with(context).load(fileName).error(R.mipmap.icon_loadimage).into(imageView);
            // Uploads as the image, so the returned uri replaces img.
            upLoadFile(fileName, true);
        }
        // Code 100 is the request code given to Matisse in pickImageOrVideo.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            String fileName = mSelected.get(0);
            String[] str = fileName.split("/");
            // Takes the last path segment, for example "/sdcard/DCIM/a.mp4" gives "a.mp4"; two
            // files with the same name in different folders count as duplicates.
            String fileId = str[str.length - 1];
            for (String s : fileData) {
                if (s.equals(fileId)) {
                    MyToast.show(context, "不能添加重复的附件");
                    return;
                }
            }
            // Checked after the duplicate test; with five names present, a sixth pick is rejected.
            if (fileData.size() == 5) {
                MyToast.show(context, "附件已达上限");
                return;
            }
            // The name is listed before the upload finishes, and onError removes it if the upload
            // fails.
            fileData.add(fileId);
            adapter.notifyDataSetChanged();
            upLoadFile(mSelected.get(0), false);
        }
    }

    private void upLoadFile(final String path, final boolean isImg) {
        // Shows a blocking progress dialog; each callback dismisses it.
        showDialog("文件上传中,请稍后...");
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("http://api.example/index.php/api/file/upload-temp", "upload", "file", new File(path), new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                Gson gson = new Gson();
                // Parses the text of the response into PersonDataBean to read the uri, name and
                // extension.
                PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                if (isImg) {
                    img = bean.getUri();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", bean.getName());
                    map.put("ext", bean.getExt());
                    map.put("path", bean.getUri());
                    fileId.add(map);
                }
                dismissDialog();
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
                if (!isImg) {
                    // new File(path).getName() yields the same last segment stored at pick time,
                    // and List.remove(Object) drops the first equal entry.
                    fileData.remove(new File(path).getName());
                    adapter.notifyDataSetChanged();
                }
                MyToast.show(context, errors);
            }
        });
    }

    /**
     * 添加附件,请求权限
     */
    private void askReadPermission() {
        // Same grant-or-ask pattern as askPermission, but for storage reads before opening the
        // video picker.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            pickImageOrVideo();
        } else {
            Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    pickImageOrVideo();
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    }

    private void pickImageOrVideo() {
        // Lets the user pick exactly one video, no images, with in-picker capture off; the result
        // comes back to onActivityResult with code 100.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(false)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(100);
    }

    // 分类选择回调
    @Override
    public void onBtnConfirm(String id1, String id2, String name1, String name2) {
        // The label changes only when a second-level name is present, but both ids are stored in
        // every case, so typeId1 alone passes validation.
        if (!TextUtils.isEmpty(name2)) {
            tv_type.setText(name1 + "-" + name2);
        }
        typeId1 = id1;
        typeId2 = id2;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        String name = pd_name.getText().toString().trim();
        pd_price.getText().toString().trim();
        String intro = pd_content.getText().toString().trim();
        String desc = pd_desc.getText().toString().trim();
        // Built before validation, but sent only when fileId is not empty.
        String fileJson = new Gson().toJson(fileId);
        // The && chain stops at the first empty field, so only one toast appears per tap; for
        // example, with a name typed but no category, only the category message is shown.
        if (!showNullToast(name, "请输入案例名称") &&
                !showNullToast(typeId1, "请选择案例类型") &&
                !showNullToast(mProvStr, "请选择案例服务地区") &&
                !showNullToast(desc, "请输入摘要") &&
                !showNullToast(intro, "请输入案例描述") &&
                !showNullToast(img, "请选择案例图片")) {

            if (MyUtil.isNoEmpty(urlData)) {
                for (String s : urlData) {
                    // htmlEncode escapes characters such as quotes and angle brackets, so a link
                    // like a"b becomes a&quot;b and cannot end the href attribute early.
                    String encoded = TextUtils.htmlEncode(s);
                    // Each link goes on its own line at the end of the description as an anchor
                    // whose text is the link.
                    intro += "<br/><a href=\"" + encoded + "\">" + encoded + "</a>";
                }
            }
            ApiHttp apiHttp = new ApiHttp(context);
            apiHttp.put("title", name);
            apiHttp.put("desc", desc);
            apiHttp.put("content", intro);
            apiHttp.put("cate_1", typeId1);
            apiHttp.put("cate_2", typeId2);
            apiHttp.put("province_id", mProvStr);
            apiHttp.put("city_id", mCityStr);
            apiHttp.put("show", img);
            if (MyUtil.isNoEmpty(fileId))
                apiHttp.put("file", fileJson);
            // The publish tag lets onDestroy cancel this request.
            apiHttp.postToString("http://api.example/index.php/api/example/publish", "publish", new ApiCallback() {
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
        }
    }

    private void showDoublePopWin() {
        // Positions reset on every open, so confirming without scrolling empties the chosen
        // province and city.
        cityPos = -1;
        provPos = -1;
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        // mCityData is the same list object the popup shows, so later edits to it reach the city
        // wheel through setDataList.
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context).
                provData(mProvData).cityData(mCityData).build();
        doublePopWin.showPopWin(this);
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                provPos = item;
                // A new province invalidates any earlier city pick.
                cityPos = -1;
                // For index 0 this lookup gives null, and the confirm button then turns it into an
                // empty string.
                mProvStr = mProvMap.get(mProvData.get(item));
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                // The placeholder province gets a city list holding only the placeholder, with no
                // request made.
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
                    // Requests the cities of the chosen province by id, again passing the cached
                    // token.
                    apiHttp.GetByHashMap("http://api.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet();
                                // The list is cleared again here because several province scrolls
                                // can each start a request; the last response to arrive fills the
                                // wheel.
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map1 : entries1) {
                                    // Stored inverted as name to id, the same way as provinces;
                                    // mCityMap is not cleared, so names from earlier provinces
                                    // stay in it.
                                    mCityMap.put(map1.getValue(), map1.getKey());
                                    mCityData.add(map1.getValue());
                                }
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item1) {
                                        mCityStr = mCityMap.get(mCityData.get(item1));
                                        cityPos = item1;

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
                // Position -1 (not scrolled) or 0 (placeholder) means no real choice, so the id is
                // emptied and publish validation fails for the province.
                if (provPos == -1 || provPos == 0) {
                    mProvStr = "";
                }
                if (cityPos == -1 || cityPos == 0) {
                    mCityStr = "";
                }
                // The label changes only when both wheels were scrolled; for example, provPos 3
                // and cityPos 2 show the third province and second city joined by a hyphen.
                if (cityPos != -1 && provPos != -1) {
                    tv_place.setText(mProvData.get(provPos) + "-" + mCityData.get(cityPos));
                }
                doublePopWin.dismissPopWin();
            }
        });
    }

    /**
     * Returns true when the value is null or empty, after showing msg; onRightClick uses it as a
     * failing check.
     */
    private boolean showNullToast(String sNull, String msg) {
        if (TextUtils.isEmpty(sNull)) {
            MyToast.show(context, msg);
        }
        return TextUtils.isEmpty(sNull);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged upload and publish, the tags passed with the upload and
        // publish calls.
        OkGo.getInstance().cancelTag("upload");
        OkGo.getInstance().cancelTag("publish");
    }
}
