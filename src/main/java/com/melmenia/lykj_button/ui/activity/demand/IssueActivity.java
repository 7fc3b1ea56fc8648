/*
 * Runs the screen for posting a demand. Each time the screen starts it fetches the province,
 * category and validity-day options into lists and name-to-id maps. Each form field opens a picker
 * that sets both the visible text and the id or date string kept in fields, and choosing a
 * province triggers a second request that refills the city wheel. The header's right button opens
 * a summary dialog, whose confirm validates the fields, uploads any picked files and publishes
 * once every upload has replied, finishing the activity on success.
 */
package com.melmenia.lykj_button.ui.activity.demand;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.DatePickerPopWin;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;
import com.melmenia.lykj_button.view.popwin.SinglePopWin;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.Debug;
import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiCallbackFiles;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import com.melmenia.lykj_button.util.FileUtil;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

// 发布需求
public class IssueActivity extends BaseActivity {

    /**
     * Summary dialog built by shootDialog; the publish callbacks dismiss this same field, so it
     * must be assigned before publishDemand can run.
     */
    private AlertDialog dialog;
    private EditText et_describe; // 需求描述
    private TextView tv_describe_amount;

    /**
     * Province and city display names shown joined by a dash in demand_place; the three form
     * copies are taken from the inputs only when the dialog's confirm is tapped, and publishDemand
     * sends those copies.
     */
    private String prov, city, demand_name1, et_describe1, price;
    /**
     * Values sent to the server: mProvStr and mCityStr are ids looked up from the name maps,
     * demandTyp is the category id, and vaildDates is the "num" of the chosen validity option.
     */
    private String mProvStr, mCityStr, demandTyp, vaildDates;
    /**
     * Wheel rows; index 0 of each is a placeholder prompt with no entry in the matching map, so
     * selecting it gives a null id.
     */
    private List<String> mProvData = new ArrayList<>();
    private List<String> mCityData = new ArrayList<>();
    /**
     * Both maps invert the server's id-to-name reply into name-to-id, so a wheel's selected string
     * can be turned back into the id to send; duplicate names keep only one id.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();
    private HashMap<String, String> mCityMap = new HashMap<>();
    /**
     * Category name to id, with mFilterData holding the same names in the map's iteration order
     * for the type picker.
     */
    private HashMap<String, String> mFilterMap = new HashMap<>();
    private List<String> mFilterData = new ArrayList<>();
    private String code, demand_phone1;
    /**
     * Chosen schedule bounds as the picker's date strings; mEndTime is cleared when a later start
     * would leave it before the start.
     */
    private String mEndTime, mStartTime;
    public static final int FILE_SELECT_CODE = 1;
    /**
     * Parts of the last accepted start date; null until one is picked, which the end picker
     * checks.
     */
    private String[] startTime;
    /**
     * Raw validity options; each row's "title" goes into data for the picker and its "num" is
     * submitted, both read by position, so data and dataDay must stay index-aligned.
     */
    private List<HashMap<String, String>> dataDay;
    private List<String> data = new ArrayList<>();
    /**
     * Absolute paths of picked attachments in pick order; the upload loop sends one request per
     * entry.
     */
    private List<String> imgData = new ArrayList<>();
    /**
     * One [name, ext, uri] list per finished upload, filled in completion order rather than pick
     * order; publishing starts when its size reaches imgData's.
     */
    private List<List<String>> doubList = new ArrayList<>();
    /**
     * Replaced by a fresh list in each upload callback before being added to doubList, so no two
     * entries share a list.
     */
    private List<String> imgUrlList;

    @Override
    public int initLayoutId() {
        return R.layout.activity_issue;
    }


    @Override
    protected void onStart() {
        // Runs on every return to the screen, so all three option sets are fetched again; each
        // success handler empties its list first so repeated starts do not pile up rows.
        super.onStart();
        ApiHttp apiHttp = new ApiHttp();
        // Without an id the address request returns provinces; with a province id, as in
        // showDoublePopWin, it returns that province's cities.
        apiHttp.GetByHashMap("http://demand-api.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // onStart runs again after returning to this screen; avoid duplicate entries
                    mProvData.clear();
                    // Placeholder row 0; its text is never put in mProvMap, so selecting it makes
                    // mProvStr null.
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    // Keyed by "-1", not by the placeholder text, so the placeholder row still
                    // resolves to null.
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        // Stored as name to id so the wheel's selected name can be converted back
                        // to the id.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("--IssueActivity-->" + errors);
                MyToast.show(context, "服务器请求数据失败!");
            }
        });

        ApiHttp apiHttp1 = new ApiHttp();
        apiHttp1.GetByHashMap("http://demand-api.example/index.php/api/category?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    // Cleared on each reply so categories from an earlier start are replaced, not
                    // merged.
                    if (mFilterMap != null)
                        mFilterMap.clear();
                    if (!MyUtil.isEmpty(mFilterData))
                        mFilterData.clear();
                    Set<Map.Entry<String, String>> entrySet = data.entrySet();
                    for (Map.Entry<String, String> map : entrySet) {
                        mFilterMap.put(map.getValue(), map.getKey());
                        mFilterData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                Debug.e("--IssueActivity-->" + errors);
                MyToast.show(context, "服务器请求数据失败!");
            }
        });

        ApiHttp apiHttp2 = new ApiHttp();
        apiHttp2.GetByList("http://demand-api.example/index.php/api/index/day?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    dataDay = (List<HashMap<String, String>>) resultData;
                    Debug.e("----data-->" + dataDay.toString());
                    // Emptied before refilling so the validity list matches only the latest reply.
                    data.clear();
                    for (int i = 0; i < dataDay.size(); i++) {
                        // Titles are appended in list order, keeping position i here equal to
                        // position i in dataDay, which showDatePopWin relies on.
                        data.add(dataDay.get(i).get("title"));
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务器连接失败!");
                Debug.e("--IssueActivity-->" + errors);
            }
        });
    }

    @Override
    public void initView() {
        // Header with a back arrow and a right-hand confirm text, whose click arrives in
        // onRightClick.
        initHeaderBackTxt(R.string.sendDemand, R.string.comfirm);

        demand_price = (EditText) getView(R.id.demand_price);
        demand_name = (EditText) getView(R.id.demand_name);
        demand_phone = (EditText) getView(R.id.demand_phone);
        demand_code = (EditText) getView(R.id.demand_code);

        // These views are looked up and made clickable, and their clicks arrive in onViewClick,
        // which switches on the same ids.
        demand_type = (TextView) getViewAndClick(R.id.demand_type);
        demand_place = (TextView) getViewAndClick(R.id.demand_place);
        demand_startTime = (TextView) getViewAndClick(R.id.demand_startTime);
        demand_endTime = (TextView) getViewAndClick(R.id.demand_endTime);
        demand_date = (TextView) getViewAndClick(R.id.demand_date);
        // Opens the system file chooser through onViewClick.
        getViewAndClick(R.id.demand_add_enclosure); // 添加附件
        demand_getCode = (Button) getViewAndClick(R.id.demand_getCode); // 获取验证码

        et_describe = (EditText) getView(R.id.et_describe);
        tv_describe_amount = (TextView) getView(R.id.tv_describe_amount);   // 输入计数器
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshed after every edit; for example 42 typed characters display as 42/600.
                tv_describe_amount.setText(s.length() + "/600");
            }
        });
    }

    @Override
    public void initData() {
        MyUtil.scrollEditText(et_describe); // 滑动EditText
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Today's date from the helper, split on dashes; its first part is parsed as the year and
        // the whole array is the lower bound for start dates.
        String time = MyUtil.getDate(System.currentTimeMillis() / 1000, "-", "-", "");
        String[] str = time.split("-");
        switch (v.getId()) {
            case R.id.demand_startTime:   // 选择档期开始时间
                // The start picker opens on today, with the current year as its lowest selectable
                // year.
                showStartTimePopWin(Integer.parseInt(str[0]), time, str);   // 弹出选择开始时间
                break;
            case R.id.demand_endTime: // 选择档期结束时间
                Calendar endCal = Calendar.getInstance();
                // The end picker's initial date is one month ahead; Calendar.MONTH is zero-based,
                // so a calendar showing January moved one month has MONTH 1 and is printed as 2.
                endCal.add(Calendar.MONTH, 1);
                String endTime = endCal.get(Calendar.YEAR) + "-" + (endCal.get(Calendar.MONTH) + 1) + "-" + endCal.get(Calendar.DAY_OF_MONTH);
                // Passes the start parts as they are right now; if no start was chosen this is
                // null and any end pick only asks for a start date first.
                showEndTimePopWin(Integer.parseInt(str[0]), endTime, startTime);
                break;
            case R.id.demand_type: // 选择需求类型
                showTypePopWin();
                break;
            case R.id.demand_place: // 选择所在地点
                showDoublePopWin();
                break;
            case R.id.demand_date:  // 选择需求有效期
                showDatePopWin();
                break;
            case R.id.demand_add_enclosure: // 添加附件
                showFileChooser();
                break;
            default:
                break;
        }
    }

    /**
     * 地点选择
     */
    private void showDoublePopWin() {
        // Each opening starts with only the city placeholder, so cities of an earlier province are
        // not shown before a province is scrolled.
        if (!MyUtil.isEmpty(mCityData))
            mCityData.clear();
        mCityData.add("请选择城市");

        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context).provData(mProvData).cityData(mCityData).build();

        doublePopWin.showPopWin(this);

        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Every province change clears both city values, so a city from the previous
                // province can never be confirmed with the new one.
                mProvStr = mProvMap.get(mProvData.get(item));
                prov = mProvData.get(item);
                mCityStr = null;
                city = null;

                if (!MyUtil.isEmpty(mCityData))
                    mCityData.clear();

                // Placeholder province: no request is sent and the city wheel goes back to its
                // single placeholder row.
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
                    // Fetches the chosen province's cities by its id; the reply arrives later, and
                    // until then the wheel shows just the placeholder.
                    apiHttp1.GetByHashMap("http://demand-api.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> cityEntries = data.entrySet();
                                if (!MyUtil.isEmpty(mCityData))
                                    mCityData.clear();
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> cityEntry : cityEntries) {
                                    // mCityMap is not cleared between provinces and keeps cities
                                    // of every province viewed; lookups still match because only
                                    // names in the current list can be selected.
                                    mCityMap.put(cityEntry.getValue(), cityEntry.getKey());
                                    mCityData.add(cityEntry.getValue());
                                }


                                // After refilling, the wheel returns to the placeholder row and
                                // gets a listener reading the refreshed list.
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        // City id and name are set only here; stopping on the
                                        // placeholder row gives a null id, which confirm refuses.
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        city = mCityData.get(item);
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
                // Needs a resolved province id and city id; placeholder rows resolve to null, so
                // these toasts also cover a placeholder left selected.
                if (!TextUtils.isEmpty(mProvStr) && !mProvStr.equals("请选择省份")) {
                    if (!TextUtils.isEmpty(mCityStr) && !mCityStr.equals("请选择城市")) {
                        if (!TextUtils.isEmpty(prov) || !TextUtils.isEmpty(city)) {
                            demand_place.setText(prov + "-" + city);
                        }
                        doublePopWin.dismissPopWin();
                    } else {
                        MyToast.show(context, "请选择城市!");
                    }
                } else {
                    MyToast.show(context, "请选择省份!");
                }
            }
        });
    }

    /**
     * 文件选择器
     */
    private void showFileChooser() {
        // Any MIME type, limited to content that can be opened as a stream; the chooser lets the
        // user pick which app supplies the file.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app can handle the request.
            MyToast.show(this, "请安装文件管理器");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result is taken as a file pick; a cancelled chooser leaves the attachment list
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            // Resolves the content Uri to a file path; a null path adds nothing and only shows a
            // toast.
            String img_path = FileUtil.getPath(this, uri);
            if (img_path == null) {
                MyToast.show(this, "无法读取所选文件");
            } else {
                File file = new File(img_path);
                Debug.e("---path->" + file.getAbsolutePath() + "");
                // Only the path is kept here; the file itself is sent when the dialog's confirm
                // starts the uploads.
                imgData.add(file.getAbsolutePath());
                // The size is only logged and does not stop the file from being added.
                double filesSize = FileUtil.getFileOrFilesSize(file.getAbsolutePath(), 3);
                Debug.e("------fileSize----->" + filesSize + "M");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择结束时间
     */
    private void showEndTimePopWin(int year, String date, final String[] startParts) {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Compares against the start parts captured when this picker was opened, so a
                // start picked while it is open is not seen.
                if (startParts == null) {
                    MyToast.show(IssueActivity.this, "请先选择档期开始时间！！");
                } else {
                    // Dates are compared field by field as integers: a later year or month is
                    // accepted at once, and an equal month needs an equal or later day. With start
                    // parts [Y, 5, 10]: [Y, 6, 1] accepted, [Y, 5, 10] accepted, [Y, 5, 9]
                    // rejected.
                    String[] choiceTime = dateDesc.split("-");
                    if (Integer.parseInt(choiceTime[0]) > Integer.parseInt(startParts[0])) {
                        demand_endTime.setText(dateDesc);
                        mEndTime = dateDesc;
                    } else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(startParts[0])) {
                        if (Integer.parseInt(choiceTime[1]) > Integer.parseInt(startParts[1])) {
                            demand_endTime.setText(dateDesc);
                            mEndTime = dateDesc;
                        } else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(startParts[1])) {
                            // An equal day is allowed, so the schedule can start and end on the
                            // same day.
                            if (Integer.parseInt(choiceTime[2]) > Integer.parseInt(startParts[2]) || Integer.parseInt(choiceTime[2]) == Integer.parseInt(startParts[2])) {
                                demand_endTime.setText(dateDesc);
                                mEndTime = dateDesc;
                            } else {
                                MyToast.show(IssueActivity.this, "日期选择错误！！！");
                            }
                        } else {
                            MyToast.show(IssueActivity.this, "日期选择错误！！！");
                        }
                    } else {
                        MyToast.show(IssueActivity.this, "日期选择错误！！！");
                    }
                }
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#CCCCCC"))//color of cancel button
                .colorConfirm(Color.parseColor("#01ABE8"))//color of confirm button
                .minYear(year) //min year in loop
                .maxYear(2550) // max year in loop
                .dateChose(date) // date chose when init popwindow
                .build();
        // Shown immediately; the result is handled only in the listener above.
        pickerPopWin.showPopWin(this);
    }

    /**
     * 选择开始时间
     */
    private void showStartTimePopWin(int year, String date, final String[] startParts) {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Here startParts are today's parts, so within the current year any day before
                // today is refused; minYear keeps earlier years off the wheel.
                String[] choiceTime = dateDesc.split("-");
                if (Integer.parseInt(choiceTime[0]) > Integer.parseInt(startParts[0])) {
                    demand_startTime.setText(dateDesc);
                    mStartTime = dateDesc;
                } else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(startParts[0])) {
                    if (Integer.parseInt(choiceTime[1]) > Integer.parseInt(startParts[1])) {
                        demand_startTime.setText(dateDesc);
                        mStartTime = dateDesc;
                    } else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(startParts[1])) {
                        if (Integer.parseInt(choiceTime[2]) > Integer.parseInt(startParts[2]) || Integer.parseInt(choiceTime[2]) == Integer.parseInt(startParts[2])) {
                            demand_startTime.setText(dateDesc);
                            mStartTime = dateDesc;
                        } else {
                            MyToast.show(IssueActivity.this, "日期选择错误！！！");
                            // Returns so startTime and the end date stay as they were after a
                            // refused pick.
                            return;
                        }
                    } else {
                        MyToast.show(IssueActivity.this, "日期选择错误！！！");
                        return;
                    }
                }
                // Saved so an end picker opened afterwards compares against this start.
                startTime = choiceTime;
                // An end already chosen whose MyUtil.getStringToDate value is smaller than the new
                // start's is cleared, so the pair cannot stay reversed.
                if (!TextUtils.isEmpty(mEndTime) && MyUtil.getStringToDate(mEndTime) < MyUtil.getStringToDate(dateDesc)) {
                    mEndTime = null;
                    demand_endTime.setText("");
                }
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#CCCCCC"))//color of cancel button
                .colorConfirm(Color.parseColor("#01ABE8"))//color of confirm button
                .minYear(year) //min year in loop
                .maxYear(2550) // max year in loop
                .dateChose(date) // date chose when init popwindow
                .build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * 需求有效期
     */
    private void showDatePopWin() {
        SinglePopWin popWin = new SinglePopWin.Builder(this, new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                demand_date.setText(desc);
                // The position indexes dataDay directly, which matches because data was built from
                // it in the same order; the chosen row's "num" is what gets submitted.
                vaildDates = dataDay.get(position).get("num");
            }
        }).data(data).build();
        popWin.showPopWin(this);
    }

    /**
     * Form views set up in initView; those without an access modifier are package-visible.
     */
    TextView demand_type, demand_date;   //需求类型、需求有效期
    TextView demand_place;    // 需求地点
    TextView demand_startTime; // 档期开始时间
    TextView demand_endTime;   // 档期结束时间
    private EditText demand_name, demand_price; // 需求名称、预算
    private EditText demand_phone, demand_code; // 电话号码、验证码
    TextView demand_add_enclosure;  // 添加附件
    Button demand_getCode;  // 获取验证码

    /**
     * 需求类型
     */
    private void showTypePopWin() {
        SinglePopWin popWin = new SinglePopWin.Builder(this, new SinglePopWin.OnPickedListener() {
            @Override
            public void onPickCompleted(int position, String desc) {
                demand_type.setText(desc);
                // The picked name is mapped back to its category id, stored as a string.
                demandTyp = "" + mFilterMap.get(desc);
            }
        }).data(mFilterData).build();
        popWin.showPopWin(this);
    }

    @Override
    public void onRightClick() {
        // The header confirm opens the summary dialog instead of submitting directly.
        super.onRightClick();
        shootDialog();
    }

    private void shootDialog() {
        // A new dialog is built on every tap and replaces the field, so the publish callbacks
        // dismiss the most recent one.
        View view = LayoutInflater.from(this).inflate(R.layout.issue_dialog, null);
        dialog = new AlertDialog.Builder(this).create();
        TextView type = (TextView) view.findViewById(R.id.dialog_type); // 需求类型
        TextView place = (TextView) view.findViewById(R.id.dialog_place); // 地点
        TextView time = (TextView) view.findViewById(R.id.dialog_time); // 档期
        EditText name = (EditText) view.findViewById(R.id.dialog_name); // 需求名称
        EditText detail = (EditText) view.findViewById(R.id.dialog_detail); // 详情
        TextView phone = (TextView) view.findViewById(R.id.dialog_phone); // 附件
        TextView date = (TextView) view.findViewById(R.id.dialog_date); // 有效期
        Button back = (Button) view.findViewById(R.id.dialog_back);
        Button confirm = (Button) view.findViewById(R.id.dialog_confirm);

        // The summary only mirrors the form; text edited in the dialog's own fields is not read
        // back, because confirm re-reads the form inputs.
        type.setText(demand_type.getText().toString().trim());
        place.setText(demand_place.getText().toString().trim());
        time.setText(demand_startTime.getText().toString().trim() + "至" + demand_endTime.getText().toString().trim());
        name.setText(demand_name.getText().toString().trim());
        detail.setText(et_describe.getText().toString().trim());
        // Shows the attachment count; two picked files display as 2个.
        phone.setText(imgData.size() + "个");
        date.setText(vaildDates + "天");


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the inputs into fields at this moment; publishDemand reads these copies,
                // possibly after the uploads have finished.
                demand_name1 = demand_name.getText().toString().trim();
                et_describe1 = et_describe.getText().toString().trim();
                price = demand_price.getText().toString().trim();
                // Checks run in this order and stop at the first missing value with a single
                // toast; ids and date strings are checked, not the displayed texts.
                if (TextUtils.isEmpty(demandTyp)) {
                    MyToast.show(context, "请选择需求类型");
                } else if (TextUtils.isEmpty(mProvStr) || TextUtils.isEmpty(mCityStr)) {
                    MyToast.show(context, "请选择需求地点!");
                } else if (TextUtils.isEmpty(mStartTime)) {
                    MyToast.show(context, "请选择档期开始时间!");
                } else if (TextUtils.isEmpty(mEndTime)) {
                    MyToast.show(context, "请选择档期结束时间!");
                } else if (TextUtils.isEmpty(price)) {
                    MyToast.show(context, "请输入需求预算!");
                } else if (TextUtils.isEmpty(demand_name1)) {
                    MyToast.show(context, "请输入需求名称!");
                } else if (TextUtils.isEmpty(et_describe1)) {
                    MyToast.show(context, "请输入需求描述!");
                } else if (TextUtils.isEmpty(vaildDates)) {
                    MyToast.show(context, "请选择需求有效期!");
                } else {
                    // Emptied so results left from an earlier confirm tap are not counted toward
                    // this one.
                    if (!MyUtil.isEmpty(doubList))
                        doubList.clear();
                    if (!MyUtil.isEmpty(imgData)) {
                        // All uploads start together, and their callbacks may return in any order.
                        for (int i = 0; i < imgData.size(); i++) {
                            ApiHttp apiHttp = new ApiHttp();
                            apiHttp.put("token", ACache.get(context).getAsString("token"));
                            // One-based file number, used only in the failure log.
                            final int finalI = i + 1;
                            apiHttp.PostFiles("http://demand-api.example/index.php/api/file/upload-temp", imgData.get(i), new ApiCallbackFiles() {
                                @Override
                                public void onApiSuccess(Object resultData) {
                                    if (resultData != null) {
                                        String json = (String) resultData;
                                        Debug.e("--file_json-->" + json);
                                        Debug.e("---->" + json + "");
                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(json);
                                            // Each reply's name, ext and uri form one inner list,
                                            // the shape later serialized under file[][].
                                            imgUrlList = new ArrayList<>();
                                            imgUrlList.add(object.optString("name"));
                                            imgUrlList.add(object.optString("ext"));
                                            imgUrlList.add(object.optString("uri"));
                                            doubList.add(imgUrlList);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Publishes when the result count equals the number of
                                        // attachments; with three files the third success triggers
                                        // it. A failed upload or unparsable reply adds nothing, so
                                        // that tap never publishes, and a new confirm clears the
                                        // list and uploads all files again.
                                        if (doubList.size() == imgData.size())
                                            publishDemand(true);
                                    }
                                }

                                @Override
                                public void onApiError(String errors) {
                                    // A reply equal to this message is shown as an upload failure,
                                    // anything else as a connection failure.
                                    if (errors.equals("图片上传失败"))
                                        MyToast.show(context, "上传失败!");
                                    else
                                        MyToast.show(context, "服务器连接失败!");
                                    Debug.e("--IssueActivity---第" + finalI + "个文件上传失败--->" + errors);
                                }
                            });
                        }
                    } else {
                        // No attachments, so publishing starts at once without the file field.
                        publishDemand(false);
                    }
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * @param isPicture 附件是否存在
     */
    private void publishDemand(boolean isPicture) {
        // Builds the request body from the ids set by the pickers and the copies taken at confirm;
        // isPicture decides whether the uploaded file list is added.
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.put("cate_1", demandTyp);   // 筛选类型
        apiHttp.put("province_id", mProvStr);   // 省
        apiHttp.put("city_id", mCityStr);   // 市
        apiHttp.put("start", mStartTime);
        apiHttp.put("end", mEndTime);
        apiHttp.put("title", demand_name1); // 标题
        apiHttp.put("content", et_describe1);   // 内容
        apiHttp.put("days", vaildDates);    // 天数
        apiHttp.put("total_price", price);  // 预算
        apiHttp.put("token", ACache.get(context).getAsString("token"));
        Debug.e("cate_1-->" + demandTyp, "--pid->" + mProvStr + "--cid-->" + mCityStr + "--days-->" + demandTyp);
        Debug.e("--imgUrl-->" + doubList.toString());
        if (isPicture) {
            Gson gson = new Gson();
            // The whole list of [name, ext, uri] lists is sent as one JSON string under a single
            // key, for example [["a","jpg","u"]] for one file.
            String str = gson.toJson(doubList);
            apiHttp.put("file[][]", str);
            apiHttp.PostByString("http://demand-api.example/index.php/api/demand/publish", new ApiCallback() {
                @Override
                public void onApiSuccess(Object resultData) {
                    if (resultData != null) {
                        String s = (String) resultData;
                        MyToast.show(context, "需求发布成功!");
                        // On success the dialog closes and the activity finishes; a null result
                        // leaves both open.
                        dialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onApiError(String errors) {
                    MyToast.show(context, "服务器连接失败!");
                    Debug.e("--IssueActivity_publish_demand_fail_with_picture-->" + errors);
                    // On failure only the dialog closes; the form keeps its values so the user can
                    // confirm again.
                    dialog.dismiss();
                }
            });
        } else {
            // Same request and handling as above, without the file field.
            apiHttp.PostByString("http://demand-api.example/index.php/api/demand/publish", new ApiCallback() {
                @Override
                public void onApiSuccess(Object resultData) {
                    if (resultData != null) {
                        String s = (String) resultData;
                        MyToast.show(context, "需求发布成功!");
                        dialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onApiError(String errors) {
                    MyToast.show(context, "服务器连接失败!");
                    Debug.e("--IssueActivity_publish_demand_fail_no_picture-->" + errors);
                    dialog.dismiss();
                }
            });
        }
    }
}
