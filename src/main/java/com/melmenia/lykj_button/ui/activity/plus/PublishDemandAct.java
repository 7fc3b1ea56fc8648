/*
 * Collects a demand: title, dates, budget, description, service categories, regions, optional age
 * and sex, attachments and link lines. It posts the demand as new, or as an edit of the one named
 * by the "id" intent extra. initData loads the category, province and age lists from the server,
 * and the pickers then fill paired lists. typeList, placeList and fileData hold display strings;
 * typeId, placeId and fileId hold server ids in the same order, so deleting a tag removes the
 * matching id by index. Edit mode starts only once the age list has arrived, through onDataLoad,
 * so a stored age id can be turned into its label. onRightClick validates the fields in a fixed
 * order, serialises the id lists to JSON, appends link lines to the content and posts to the
 * publish or edit endpoint.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.FilePickAdapter;
import com.melmenia.lykj_button.bean.AgeBean;
import com.melmenia.lykj_button.bean.DemandDetailBean;
import com.melmenia.lykj_button.bean.PersonDataBean;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.util.http.ApiCallback;
import com.melmenia.lykj_button.util.http.ApiHttp;
import ralnozo.apisdk.view.MyListView;
import com.melmenia.lykj_button.view.MyTagGroup;
import com.melmenia.lykj_button.view.dialog.InputUrlDialog;
import com.melmenia.lykj_button.view.popwin.AgePickPopWin;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.ShopTypePopWin;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;
import com.lzy.okgo.OkGo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import ralnozo.apisdk.view.wheel.LoopDatePickerPopWin;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

/**
 * 功能：发布需求
 */
public class PublishDemandAct extends BaseActivity implements ShopTypePopWin.OnBtnConfirmListener,
        AgePickPopWin.OnPickedListener, SinglePopWin.OnPickedListener {

    private EditText pd_name;
    private EditText pd_price;
    private EditText pd_content;
    private TextView pd_date_start;
    private TextView pd_date_end;
    private TextView pd_age_pick;
    private TextView pd_sex_pick;
    private MyTagGroup pd_tag_type;
    private MyTagGroup pd_tag_place;
    /**
     * Shows the attachment names held in fileData; row deletions come back through fileListener.
     */
    private FilePickAdapter adapter;
    private LinearLayout pd_ll_age_pick, pd_ll_sex_pick;
    /**
     * Built only after the age request succeeds, so it stays null until then and the click handler
     * checks for that.
     */
    private AgePickPopWin agePickPopWin;
    private SinglePopWin sexPopWin;

    //服务类型弹窗
    private HashMap<String, String> mTypeMap = new HashMap<>();
    /**
     * Display strings of the form "firstName-secondName", kept in the same order as typeId.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    /**
     * Display strings of the form "province-city", kept in the same order as placeId.
     */
    private ArrayList<String> placeList = new ArrayList<>();
    /**
     * The category popup most recently opened; onBtnConfirm dismisses it after a successful add.
     */
    private ShopTypePopWin popWin;

    //需求地区弹窗
    private String mProvStr, mCityStr;
    /**
     * Province wheel entries: a prompt placeholder at index 0, followed by the names from the
     * address response in the map's iteration order.
     */
    private List<String> mProvData = new ArrayList<>();
    /**
     * City wheel entries, cleared and refilled with the placeholder first each time a province is
     * chosen or the popup reopens.
     */
    private List<String> mCityData = new ArrayList<>();
    /**
     * Maps a province name to its id, inverted from the server's id-to-name map.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    /**
     * Maps a city name to its id; entries from every province fetched so far accumulate here,
     * because it is never cleared.
     */
    private HashMap<String, String> mCityMap = new HashMap<>();
    //记录列表数据
    private int provPos = -1, cityPos = -1;
    /**
     * Attachment names shown in the list; onActivityResult caps it at 5 entries.
     */
    private List<String> fileData = new ArrayList<>();
    /**
     * Link lines shown under the link list; on submit each one is appended to the content as an
     * HTML line.
     */
    private List<String> urlData = new ArrayList<>();
    /**
     * Each entry is a two-item list [provinceId, cityId], which Gson turns into a nested JSON
     * array such as [["p","c"]].
     */
    private List<List<String>> placeId = new ArrayList<>();//记录已选的地区
    /**
     * Each entry is a two-item list [firstId, secondId], in the same order as typeList.
     */
    private List<List<String>> typeId = new ArrayList<>();//记录已选的类型
    /**
     * Each entry has the keys name, ext and path; the list is sent as the "file" parameter only
     * when it is not empty.
     */
    private List<HashMap<String, String>> fileId = new ArrayList<>();//记录已选的文件
    /**
     * Set to false by edit(), which makes isErrorDate skip the check that the start lies after
     * now.
     */
    private boolean publish = true;//发布需求时判断开始日期，编辑需求不判断
    /**
     * Created on first use and reused for later link entries.
     */
    private InputUrlDialog dialog;
    /**
     * 0 means publish a new demand; any other value selects the edit endpoint and loads that
     * demand's details.
     */
    private int id;
    /**
     * Today's date as year-MM-dd, used as the initial position of both date pickers.
     */
    private String dateChose;
    private FilePickAdapter urlAdapter;
    /**
     * Age id from the picker or from the loaded details; it is required on submit only while some
     * category contains "人才", and is cleared to "" when the last such category is removed.
     */
    private String ageId;
    /**
     * Position in sexList as a string ("0", "1" or "2"), the same codes that edit() maps back to
     * labels.
     */
    private String sexId;

    @Override
    public int initLayoutId() {
        return R.layout.act_publish_demand;
    }

    @Override
    public void initView() {
        // The right-hand header button leads to onRightClick, which validates and submits.
        initHeaderBackTxt(R.string.demand_title, R.string.sure);
        pd_name = (EditText) getView(R.id.pd_name);
        pd_price = (EditText) getView(R.id.pd_price);
        pd_content = (EditText) getView(R.id.pd_content);
        pd_date_start = (TextView) getView(R.id.pd_date_start);
        pd_date_end = (TextView) getView(R.id.pd_date_end);
        pd_tag_type = (MyTagGroup) getView(R.id.pd_tag_type);
        pd_tag_place = (MyTagGroup) getView(R.id.pd_tag_place);

        MyListView listView = (MyListView) getView(R.id.list_view);
        MyListView listViewUrl = (MyListView) getView(R.id.list_view_url);
        // The views registered with getViewAndClick are the ids that onViewClick's switch handles.
        pd_ll_age_pick = (LinearLayout) getViewAndClick(R.id.pd_ll_age_pick);
        pd_ll_sex_pick = (LinearLayout) getViewAndClick(R.id.pd_ll_sex_pick);

        pd_age_pick = (TextView) getView(R.id.pd_age_pick);
        pd_sex_pick = (TextView) getView(R.id.pd_sex_pick);

        getViewAndClick(R.id.pd_ll_date_start);
        getViewAndClick(R.id.pd_ll_date_end);
        getViewAndClick(R.id.pd_type_pick);
        getViewAndClick(R.id.pd_place_pick);
        getViewAndClick(R.id.pd_file_pick);
        getViewAndClick(R.id.pd_url_pick);

        // Each adapter wraps its list directly, and the lists are changed in place followed by
        // notifyDataSetChanged, so these list fields must not be reassigned.
        adapter = new FilePickAdapter(context, fileData);
        listView.setAdapter(adapter);
        adapter.setListener(fileListener);
        urlAdapter = new FilePickAdapter(context, urlData);
        listViewUrl.setAdapter(urlAdapter);
        urlAdapter.setListener(urlListener);
        MyUtil.scrollEditText(pd_content);
        MyUtil.clearEnterEditText(pd_name);
    }


    @Override
    public void initData() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added; month 3 and day 7 then pad to "03" and
        // "07".
        int mon = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String m, d;
        if (mon < 10)
            m = "0" + mon;
        else
            m = mon + "";
        if (day < 10)
            d = "0" + day;
        else
            d = day + "";

        dateChose = year + "-" + m + "-" + d;

        // The requests start here, but their results arrive through callbacks.
        requestData();
        updateUI();

        // Read after the requests are started; it must already be set when onDataLoad runs, since
        // that is where edit mode is decided. It is 0 when the extra is absent.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp(context);
        // Fills mTypeMap with category name to id, so a later item with the same name overwrites
        // an earlier one. If the request fails, the map stays empty and the category button does
        // nothing.
        apiHttp.getToList("http://demand-api.example/index.php/api/api-category", "1", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                for (int i = 0; i < data.size(); i++) {
                    mTypeMap.put(data.get(i).get("name"), data.get(i).get("id"));
                }
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
            }
        });

        ralnozo.apisdk.base.http.ApiHttp addressHttp = new ralnozo.apisdk.base.http.ApiHttp();
        // Fetches provinces with the cached token. The response maps id to name, and it is
        // inverted into mProvMap while the names are appended after the placeholder.
        addressHttp.GetByHashMap("http://demand-api.example/index.php/api/address" + "?token=" + ACache.get(context)
                .getAsString("token"), new ralnozo.apisdk.base.http.ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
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

        ApiHttp agehttp = new ApiHttp(context);
        // Converts each age item into AgeBean(id, title) and builds the popup with this activity
        // as listener. Age picks and onDataLoad therefore come back to this activity.
        agehttp.getToList("http://demand-api.example/index.php/api/index/age", "age", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
                List<AgeBean> list = new ArrayList<AgeBean>();
                for (int i = 0; i < data.size(); i++) {
                    list.add(new AgeBean(data.get(i).get("id"), data.get(i).get("title")));
                }
                agePickPopWin = new AgePickPopWin.Builder(context, PublishDemandAct.this)
                        .data(list)
                        .build();
            }

            @Override
            public void onError(String errors) {

            }
        });
        // The list order defines sexId, because onPickCompleted stores the picked position: 0, 1
        // and 2 here match the "0", "1" and "2" cases in edit().
        List<String> sexList = new ArrayList<>();
        sexList.add("不限");
        sexList.add(" 男");
        sexList.add(" 女");
        sexPopWin = new SinglePopWin.Builder(context, this)
                .data(sexList)
                .build();
    }

    @Override
    public void updateUI() {
        //服务类型改变
        pd_tag_type.setOnTagChangeListener(new MyTagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(MyTagGroup tagGroup, String tag) {
            }

            @Override
            public void onDelete(MyTagGroup tagGroup, String tag) {
                // Finds the last index of the removed tag and removes that index from both typeId
                // and typeList. This works because onBtnConfirm and edit() always append to the
                // two lists together.
                int p = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i).equals(tag))
                        p = i;
                }
                typeId.remove(p);//同步移除列表id，保证添加和删除同步
                typeList.remove(p);
                pd_tag_type.setTags(typeList);
                // Counts remaining categories containing "人才". When none remain, the age and sex
                // rows are hidden and their ids cleared, so submit no longer asks for them.
                int index = 0;
                for (String s : typeList) {
                    if (s.contains("人才"))
                        index++;
                }
                if (index == 0) {
                    pd_ll_age_pick.setVisibility(View.GONE);
                    pd_ll_sex_pick.setVisibility(View.GONE);
                    ageId = "";
                    sexId = "";
                }
            }
        });
        //需求地区改变
        pd_tag_place.setOnTagChangeListener(new MyTagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(MyTagGroup tagGroup, String tag) {

            }

            @Override
            public void onDelete(MyTagGroup tagGroup, String tag) {
                // Same index-paired removal as for categories, applied to placeId and placeList.
                int p = 0;
                for (int i = 0; i < placeList.size(); i++) {
                    if (placeList.get(i).equals(tag))
                        p = i;
                }
                placeId.remove(p);
                placeList.remove(p);
                pd_tag_place.setTags(placeList);
            }
        });
    }

    //按钮点击
    @Override
    public void onViewClick(View v) {
        // The keyboard is hidden first so that it does not cover the popup that follows.
        HyUtil.hide_keyboard_from(context, v);//隐藏软键盘
        switch (v.getId()) {
            case R.id.pd_type_pick:
                // The map is empty until the category request succeeds, and a fresh popup is built
                // from it on each click.
                if (mTypeMap.size() > 0) {
                    popWin = new ShopTypePopWin(context, mTypeMap);
                    popWin.showPopWin(this);
                    popWin.setListener(this);
                }
                break;
            case R.id.pd_place_pick:
                showDoublePopWin();//显示地区选择弹窗
                break;
            case R.id.pd_file_pick:
                askReadPermission();
                break;
            case R.id.pd_ll_date_start:
                pickDate(true);
                break;
            case R.id.pd_ll_date_end:
                pickDate(false);
                break;
            case R.id.pd_ll_age_pick:
                // Stays null until the age request succeeds, so taps before then are ignored.
                if (agePickPopWin != null)
                    agePickPopWin.showPopWin(this);
                break;
            case R.id.pd_ll_sex_pick:
                if (sexPopWin != null)
                    sexPopWin.showPopWin(this);
                break;
            case R.id.pd_url_pick:
                addVideoUrl();
                break;
        }
    }

    /**
     * isStart picks which field receives the text. dateDesc is stored as-is and later parsed by
     * isErrorDate through MyUtil.getStringToDate.
     */
    private void pickDate(final boolean isStart) {
        LoopDatePickerPopWin pickerPopWin = new LoopDatePickerPopWin.Builder(
                context, new LoopDatePickerPopWin.OnDatePickedListener() {

            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                if (isStart)
                    pd_date_start.setText(dateDesc);
                else
                    pd_date_end.setText(dateDesc);
            }

        }).textConfirm("确定") // text of confirm button
                .textCancel("取消") // text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#333333")) // color of cancel
                // button
                .colorConfirm(Color.parseColor("#1f1f1f")) // color of confirm
                // button
                .minYear(2000) // min year in loop
                .maxYear(2550) // max year in loop
                .dateChose(dateChose) // date chose when init popwindow
                .build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * Called by the category popup with the ids and names of both levels. The age and sex rows are
     * shown when the first-level name equals "人才", and this happens before the duplicate check. A
     * duplicate "first-second" entry shows a toast and leaves the popup open; otherwise the name
     * and the id pair are appended together.
     */
    @Override
    public void onBtnConfirm(String firstId, String secondId, String firstName, String secondName) {
        if (firstName.equals("人才")) {
            pd_ll_age_pick.setVisibility(View.VISIBLE);
            pd_ll_sex_pick.setVisibility(View.VISIBLE);
        }

        String add = firstName + "-" + secondName;
        for (String s : typeList) {
            if (s.equals(add)) {
                MyToast.show(context, "不能添加相同的服务类型");
                return;
            }
        }
        typeList.add(add);
        pd_tag_type.setTags(typeList);
        popWin.dismissPopWin();

        List<String> list = new ArrayList<>();
        list.add(firstId);
        list.add(secondId);
        typeId.add(list);
    }

    /**
     * With read permission already granted, the picker opens at once. Otherwise Nammu asks for it,
     * and the picker opens only on grant; refusal does nothing.
     */
    private void askReadPermission() {
        //先判断是否有权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickImageOrVideo();
        } else {
            //申请权限
            Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                    new PermissionCallback() {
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

    /**
     * The dialog and its listener are set up once; later taps show the same instance.
     */
    private void addVideoUrl() {
        if (dialog == null) {
            dialog = new InputUrlDialog(context);
            dialog.setListener(inputListener);
        }
        dialog.show();
    }

    /**
     * Confirming clears urlData first, so after a confirm the link list holds just the newly
     * entered line.
     */
    private InputUrlDialog.OnConfirmListener inputListener = new InputUrlDialog.OnConfirmListener() {
        @Override
        public void onConfirm(String url) {
            urlData.clear();
            urlData.add(url);
            urlAdapter.notifyDataSetChanged();
        }
    };

    /**
     * pos is the row index reported by the adapter, which matches the index in urlData.
     */
    private FilePickAdapter.OnFileDeleteListener urlListener = new FilePickAdapter
            .OnFileDeleteListener() {
        @Override
        public void onFileDeleteListener(int pos) {
            urlData.remove(pos);
            urlAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Age picker result: the id is kept for submission and the description is shown.
     */
    @Override
    public void onPickCompleted(String id, String desc) {
        pd_age_pick.setText(desc);
        ageId = id;
    }

    /**
     * Called once the age popup has its data. In edit mode this starts loading the demand, and the
     * age list is passed along so a stored age id can be mapped to its name.
     */
    @Override
    public void onDataLoad(List<AgeBean> mData) {
        if (id != 0) {
            edit(mData);
        }
    }

    /**
     * Sex picker result: the wheel position becomes sexId, e.g. the second entry gives "1".
     */
    @Override
    public void onPickCompleted(int position, String desc) {
        pd_sex_pick.setText(desc);
        sexId = position + "";
    }

    @Override
    public void onPopWindowDismiss() {

    }

    /**
     * Opens the Matisse image picker for one image, with camera capture off and a GIF filter of
     * 320×320 and 5 * Filter.K * Filter.K. Its result returns to onActivityResult under request
     * code 100.
     */
    private void pickImageOrVideo() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(false)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the image picker request are handled.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                // maxSelectable is 1, so only the first path is used. The file name is its last
                // path segment, e.g. "/a/b/pic.jpg" gives "pic.jpg".
                String s = mSelected.get(0);
                String[] split = s.split("/");
                String fileName = split[split.length - 1];

                // A file whose name is already listed is rejected, even if its folder differs.
                for (String name : fileData) {//判断是否有相同文件名
                    if (name.equals(fileName)) {
                        MyToast.show(context, "不能添加重复的附件");
                        return;
                    }
                }

                // The cap of 5 is checked after the duplicate check. The name is then shown at
                // once, before the upload finishes, and the upload's error path removes it again.
                if (fileData.size() == 5) {
                    MyToast.show(context, "附件已达上限");
                    return;
                }
                fileData.add(fileName);
                adapter.notifyDataSetChanged();
                upLoadFile(new File(s));
            }
        }
    }

    /**
     * Uploads under the tag "upload", which onDestroy cancels. On success the JSON becomes a
     * PersonDataBean, and its name, ext and uri go into a map under the keys name, ext and path.
     */
    private void upLoadFile(final File f) {
        showDialog("文件上传中,请稍后...");
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.postFile("http://demand-api.example/index.php/api/file/upload-temp", "upload", "file", f, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                dismissDialog();
                Gson gson = new Gson();
                PersonDataBean bean = gson.fromJson(resultData.toString(), PersonDataBean.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("name", bean.getName());
                map.put("ext", bean.getExt());
                map.put("path", bean.getUri());
                // The map is recorded only if the name is still listed, so a file deleted while
                // uploading is not sent with the demand.
                if (fileData.contains(f.getName())) fileId.add(map);
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
                // On failure the shown name is removed again, so the list only keeps files that
                // did not fail.
                fileData.remove(f.getName());
                adapter.notifyDataSetChanged();
                MyToast.show(context, errors);
            }
        });
    }

    /**
     * Each check shows its own toast and stops at the first failure. The order is: title, start,
     * end, date rules, region, category, then age and sex when required, price and content.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        String title = pd_name.getText().toString().trim();
        String content = pd_content.getText().toString().trim();
        String start = pd_date_start.getText().toString();
        String end = pd_date_end.getText().toString();
        String price = pd_price.getText().toString();
        // Gson serialises the id lists, e.g. typeId [["3","12"]] gives [["3","12"]]. An empty list
        // gives "[]", which is why the region and category checks pass "" when their lists are
        // empty.
        String cateId = new Gson().toJson(typeId);
        String areaId = new Gson().toJson(placeId);
        String fileList = new Gson().toJson(fileId);

        if (showNullToast(title, "请输入需求名称"))
            return;
        else if (showNullToast(start, "请输入执行开始时间"))
            return;
        else if (showNullToast(end, "请输入执行结束时间"))
            return;
        else if (isErrorDate(start, end))
            return;
        else if (showNullToast(placeId.isEmpty() ? "" : areaId, "请添加需求地区"))
            return;
        else if (showNullToast(typeId.isEmpty() ? "" : cateId, "请添加需求类型"))
            return;
        else if (showNullToast(title, "请输入需求名称"))
            return;
        else if (showNullToast(title, "请输入需求名称"))
            return;
        // Age and sex become required only when at least one chosen category contains "人才".
        int index = 0;
        for (String s : typeList) {
            if (s.contains("人才"))
                index++;
        }
        if (index != 0) {
            if (showNullToast(ageId, "请选择需求年龄"))
                return;
            else if (showNullToast(sexId, "请选择需求性别"))
                return;
        }
        if (showNullToast(price, "请输入需求预算"))
            return;
        if (showNullToast(content, "请输入需求简介"))
            return;

        if (MyUtil.isNoEmpty(urlData)) {
            for (String s : urlData) {
                String text = TextUtils.htmlEncode(s);
                if (isWebUrl(s))
                    content += "<br/><a href=\"" + text + "\">" + text + "</a>";
                else
                    content += "<br/>" + text;
            }
        }
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("title", title);
        apiHttp.put("content", content);
        apiHttp.put("start", start);
        apiHttp.put("end", end);
        apiHttp.put("total_price", price);
        apiHttp.put("cate_id", cateId);
        apiHttp.put("area_id", areaId);
        // ageId and sexId are sent even when no "人才" category is chosen; they are then "" or null.
        apiHttp.put("age", ageId);
        apiHttp.put("sex", sexId);
        if (MyUtil.isNoEmpty(fileId))
            apiHttp.put("file", fileList);

        // id 0 posts to the publish endpoint, and any other id posts to the edit endpoint with the
        // id appended. Both use the tag "publish", so onDestroy cancels a pending submit.
        if (id == 0) {
            apiHttp.postToString("http://demand-api.example/index.php/api/demand/publish", "publish", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    finish();
                    MyToast.show(context, "发布成功,请等待审核");
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context, errors);
                }
            });
        } else {
            apiHttp.postToString("http://demand-api.example/index.php/api/user-demand/edit/" + id, "publish", new ApiCallback() {
                @Override
                public void onSuccess(Object resultData) {
                    finish();
                    MyToast.show(context, "编辑成功");
                }

                @Override
                public void onError(String errors) {
                    MyToast.show(context, errors + "失败");
                }
            });
        }
    }

    /**
     * Both positions are reset to -1, so confirming without scrolling closes the popup without
     * adding anything. The city wheel starts with only its placeholder.
     */
    private void showDoublePopWin() {
        cityPos = -1;//两个滚轮的位置恢复-1
        provPos = -1;//两个滚轮的位置恢复-1
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin
                .Builder(context)
                .provData(mProvData)
                .cityData(mCityData)
                .build();
        doublePopWin.showPopWin(this);
        //        设置省份滚轮逻辑
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {

                // Records the province position and resets the city position, so a city must be
                // chosen again after each province change.
                provPos = item;//获取选中省份的位置
                cityPos = -1;
                mProvStr = mProvMap.get(mProvData.get(item));//获取省份id
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }

                // Position 0 is the province placeholder, so the city wheel shows only its own
                // placeholder. Its listener here never sets cityPos, so confirm keeps closing
                // without adding.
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
                    // Fetches the cities of the selected province by its id. The id-to-name
                    // response is inverted into mCityMap, and the wheel is refilled with the
                    // placeholder at index 0.
                    apiHttp.GetByHashMap("http://demand-api.example/index.php/api/address" + "?id=" + mProvMap.get(mProvData.get
                            (item)) + "&token=" + ACache.get(context).getAsString("token"), new
                            ralnozo.apisdk.base.http.ApiCallback() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    if (resultData != null) {
                                        HashMap<String, String> data = (HashMap<String, String>)
                                                resultData;

                                        Set<Map.Entry<String, String>> entries = data.entrySet();
                                        if (!MyUtil.isEmpty(mCityData))
                                            mCityData.clear();
                                        mCityData.add("请选择城市");
                                        for (Map.Entry<String, String> entry : entries) {
                                            mCityMap.put(entry.getValue(), entry.getKey());
                                            mCityData.add(entry.getValue());
                                        }
                                        doublePopWin.mPickCityView.setInitPosition(0);
                                        doublePopWin.mPickCityView.setDataList(mCityData);
                                        doublePopWin.mPickCityView.setLoopListener(new
                                                LoopScrollListener() {
                                                    @Override
                                                    public void onItemSelect(int item) {
                                                        mCityStr = mCityMap.get(mCityData.get
                                                                (item));
                                                        // cityPos is set only by this listener, so a region
                                                        // is added only after the city wheel has been
                                                        // scrolled to an entry.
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
        //        地区选择逻辑
        doublePopWin.mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without adding when either wheel was not moved since the popup opened or
                // since the last province change.
                if (cityPos == -1 || provPos == -1) {
                    doublePopWin.dismissPopWin();
                } else if (mCityData.get(cityPos).equals("请选择城市")) {
                    doublePopWin.dismissPopWin();
                } else {
                    // The entry is "province-city". A duplicate shows a toast and keeps the popup
                    // open; otherwise the name is appended together with the id pair [mProvStr,
                    // mCityStr].
                    String add = mProvData.get(provPos) + "-" + mCityData.get(cityPos);
                    for (String s : placeList) {
                        if (s.equals(add)) {
                            MyToast.show(context, "不能添加相同的需求地区");
                            return;
                        }
                    }
                    placeList.add(add);
                    pd_tag_place.setTags(placeList);
                    List<String> list = new ArrayList<>();
                    list.add(mProvStr);
                    list.add(mCityStr);
                    placeId.add(list);
                    doublePopWin.dismissPopWin();
                }
            }
        });
    }

    /**
     * Cancels pending requests tagged "upload" and "publish" so their callbacks do not act on a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag("upload");
        OkGo.getInstance().cancelTag("publish");
    }

    /**
     * Removes the row from fileData and, when that index exists in fileId, the entry at the same
     * index. Index pairing relies on both lists being appended in the same order.
     */
    private FilePickAdapter.OnFileDeleteListener fileListener = new FilePickAdapter
            .OnFileDeleteListener() {
        @Override
        public void onFileDeleteListener(int pos) {
            fileData.remove(pos);
            adapter.notifyDataSetChanged();
            if (pos < fileId.size()) fileId.remove(pos);
            Debug.e("-------------" + fileId.size());
        }
    };

    private static boolean isWebUrl(String url) {
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Returns true, after showing msg, when the value is null or empty. A string of spaces passes,
     * so only values trimmed beforehand (title and content) reject blank input.
     */
    private boolean showNullToast(String sNull, String msg) {
        if (TextUtils.isEmpty(sNull)) {
            MyToast.show(context, msg);
        }
        return TextUtils.isEmpty(sNull);
    }

    /**
     * Works in whole seconds and checks in order: the start lies after now (publish mode only),
     * the end lies after now, and the start does not come after the end. An equal start and end
     * are accepted; the first failing rule shows its toast and returns true.
     */
    private boolean isErrorDate(String start, String end) {
        long nowStamp = MyUtil.getTimeStamp() / 1000;
        long startStamp = MyUtil.getStringToDate(start) / 1000;
        long endStamp = MyUtil.getStringToDate(end) / 1000;

        if (publish && nowStamp >= startStamp) {
            MyToast.show(context, "开始时间不能小于当前时间");
        } else if (nowStamp >= endStamp) {
            MyToast.show(context, "结束时间不能小于当前时间");
        } else if (startStamp > endStamp) {
            MyToast.show(context, "结束时间不能小于开始时间");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Switches the header to edit mode, turns off the start-date rule and loads the demand by id
     * to prefill every field and list.
     */
    private void edit(final List<AgeBean> mData) {

        initHeaderBackTxt(R.string.edit_demand, R.string.sure);
        publish = false;
        showDialog();
        ApiHttp apiHttp = new ApiHttp(context);
        apiHttp.put("id", id + "");
        Debug.e("-----id--->" + id);
        apiHttp.getToString("http://demand-api.example/index.php/api/demand/detail", "0", new ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                DemandDetailBean bean = new Gson().fromJson(resultData.toString(),
                        DemandDetailBean.class);
                pd_name.setText(bean.getData().getTitle());
                // Dates arrive with "年" and "月" as separators, which become "-", while "日" is
                // dropped, giving the dash form isErrorDate parses.
                pd_date_start.setText(bean.getData().getStart().replace("年", "-").replace
                        ("月", "-").replace("日", ""));
                pd_date_end.setText(bean.getData().getEnd().replace("年", "-").replace
                        ("月", "-").replace("日", ""));
                pd_price.setText(bean.getData().getPrice());

                // The server sex code 0, 1 or 2 matches the sexList positions that the picker
                // stores.
                sexId = bean.getData().getSex() + "";
                switch (sexId) {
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

                String age = bean.getData().getAge();
                // Ages longer than 2 characters are range labels mapped to ids 1 to 6; a shorter
                // non-empty value is used as the id directly. The label comes from mData at index
                // id minus 1, e.g. "20-30" gives "4", which is mData.get(3). This relies on the
                // age list being ordered by id from 1.
                if (age.length() > 2) {
                    switch (age) {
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
                } else if (!bean.getData().getAge().equals("")) {
                    ageId = bean.getData().getAge();
                    pd_age_pick.setText(mData.get(Integer.parseInt(ageId) - 1).getName());
                }

                String content = bean.getData().getContent();
                // Text before the first "<br/>" is the description, and each later part is a link
                // line. Html.fromHtml turns it back into plain text, e.g. "desc<br/><a
                // href=\"u\">u</a>" gives description "desc" and link "u".
                if (content.contains("<br/>")) {
                    String[] split = content.split("<br/>");
                    List<String> list = Arrays.asList(split).subList(1, split.length);
                    List<String> temp = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String s = Html.fromHtml(list.get(i)).toString();
                        temp.add(s);
                    }
                    urlData.addAll(temp);
                    urlAdapter.notifyDataSetChanged();

                    pd_content.setText(split[0]);
                } else {
                    pd_content.setText(content);
                }

                // Region names and id pairs are appended together so tag deletion stays
                // index-aligned.
                List<DemandDetailBean.DataBean.HasManyDemandAreaBean> area = bean.getData()
                        .getHas_many_demand_area();
                if (area.size() > 0) {
                    for (int i = 0; i < area.size(); i++) {
                        placeList.add(area.get(i).getProvince_name() + "-" + area.get(i)
                                .getCity_name());
                        List<String> id = new ArrayList<>();
                        id.add(area.get(i).getProvince_id());
                        id.add(area.get(i).getCity_id());
                        placeId.add(id);
                    }
                    pd_tag_place.setTags(placeList);
                }

                List<DemandDetailBean.DataBean.HasManyDemandCateBean> cate = bean.getData()
                        .getHas_many_demand_cate();
                if (cate.size() > 0) {
                    for (int i = 0; i < cate.size(); i++) {
                        typeList.add(cate.get(i).getCate_1_name() + "-" + cate.get(i)
                                .getCate_2_name());
                        List<String> id = new ArrayList<>();
                        id.add(cate.get(i).getCate_1() + "");
                        id.add(cate.get(i).getCate_2() + "");
                        typeId.add(id);
                    }
                    pd_tag_type.setTags(typeList);
                    // The age and sex rows are shown when any loaded category contains "人才".
                    int index = 0;
                    for (String s : typeList) {
                        if (s.contains("人才"))
                            index++;
                    }
                    if (index > 0) {
                        pd_ll_age_pick.setVisibility(View.VISIBLE);
                        pd_ll_sex_pick.setVisibility(View.VISIBLE);
                    }
                }

                List<DemandDetailBean.DataBean.FilesBean> files = bean.getData().getFiles();
                if (files.size() > 0) {
                    // fileId is emptied and rebuilt from the server files. fileData receives each
                    // file's path as its display text, in the same order.
                    fileId.removeAll(fileId);
                    for (int i = 0; i < files.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", files.get(i).getName());
                        map.put("ext", files.get(i).getExt());
                        map.put("path", files.get(i).getPath());
                        fileId.add(map);
                        fileData.add(files.get(i).getPath());
                    }
                    adapter.notifyDataSetChanged();
                }
                dismissDialog();
            }

            @Override
            public void onError(String errors) {
                dismissDialog();
            }
        });
    }
}
