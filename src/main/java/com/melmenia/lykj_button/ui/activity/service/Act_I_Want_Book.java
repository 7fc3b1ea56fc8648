/*
 * Lets the user book a service: they enter a title, price and description, pick a province and
 * city from server-loaded lists in a two-column popup, and pick start and end dates in date
 * popups. Each onStart reloads the province list through updateUI, and choosing a province fetches
 * its cities. Picked ids and date strings are kept in fields that the confirm dialog, opened from
 * the header's right button, checks in order before posting them with the stored token and the
 * "id" extra. The end-date picker compares against the start-date parts saved by the start picker,
 * so a start date must be chosen first.
 */
package com.melmenia.lykj_button.ui.activity.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.dialog.CommonDialog;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.view.popwin.DatePickerPopWin;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Describe: 我要预定
 */
public class Act_I_Want_Book extends BaseActivity implements TextWatcher {
    private TextView mWorkSpace, demand_startTime, demand_endTime;
    // 添加附件
    private TextView mAddEnclosure;
    private EditText mPrice, mContent, mTitle;

    public static final int FILE_SELECT_CODE = 1;
    /**
     * Service id read from the launching intent's "id" extra in initView; it stays -1 when the
     * extra is missing and is sent as service_id.
     */
    private int mID = -1;
    private List<String> mProvData = new ArrayList<>();// 省份列表
    private List<String> mCityData = new ArrayList<>();// 市,县列表
    /**
     * Filled in reverse from the server map, so a displayed name looks up its id.
     */
    private HashMap<String, String> mProvMap = new HashMap<>();// 省份id列表
    /**
     * Also keyed by city name, giving the id sent as city_id.
     */
    private HashMap<String, String> mCityMap = new HashMap<>();// 市县id列表
    /**
     * These ids, not the names, are what the booking checks and posts as province_id and city_id.
     */
    private String mProvStr, mCityStr;// 省id,市县id
    private String prov, city;// 省,市县
    /**
     * Set only by the date pickers once a date passes their checks; posted as start_at and end_at.
     */
    private String mStartTime, mEndTime;// 开始时间，结束时间
    /**
     * Year, month and day parts of the last accepted start date; null until one is chosen, which
     * is how the end picker tells that no start exists yet.
     */
    private String[] startTime;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__i__want__book;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.service_demand, R.string.supply);
        mWorkSpace = (TextView) getViewAndClick(R.id.work_space);
        demand_startTime = (TextView) getViewAndClick(R.id.demand_startTime);
        demand_endTime = (TextView) getViewAndClick(R.id.demand_endTime);
        mPrice = (EditText) getView(R.id.price);
        mContent = (EditText) getView(R.id.et_describe);
        mTitle = (EditText) getView(R.id.title);
        mID = getIntent().getIntExtra("id", -1);
    }

    @Override
    public void initData() {
        // The watcher added here is this activity; its before and after callbacks resize the
        // description text on every edit.
        MyUtil.scrollEditText(mContent);
        mContent.addTextChangedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling this from onStart rather than initView refetches provinces each time the screen
        // comes back into view.
        updateUI();
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
        ApiHttp apiHttp = new ApiHttp();
        // With no id parameter, the address endpoint answers with the province list, keyed by id
        // with the name as value.
        apiHttp.GetByHashMap("http://booking.example/index.php/api/address?token=" + ACache.get(context).getAsString("token"),
                new ApiCallback() {
                    @Override
                    public void onApiSuccess(Object resultData) {
                        if (resultData != null) {
                            // onStart reloads the list, so drop the previous entries first
                            mProvData.clear();
                            // Index 0 is a placeholder, so picker positions are one higher than
                            // server entries and item 0 means nothing chosen.
                            mProvData.add("请选择省份");
                            HashMap<String, String> data = (HashMap<String, String>) resultData;
                            mProvMap.put("-1", "-1");
                            Set<Map.Entry<String, String>> entrySet = data.entrySet();
                            Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, String> map = it.next();
                                // Stored as name to id, because the picker reports a position that
                                // resolves to a name in mProvData.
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
    public void onViewClick(View v) {
        // Today's date as a dash-joined string, split so that index 0 is the year, 1 the month and
        // 2 the day, as the pickers read them.
        String time = MyUtil.getDate(System.currentTimeMillis() / 1000, "-", "-", "");
        String[] str = time.split("-");
        switch (v.getId()) {
            case R.id.work_space:
                showDoublePopWin();
                break;
            case R.id.demand_startTime:
                // Today's parts serve as the lower bound, so the start picker rejects earlier days
                // of the current year.
                showStartTimePopWin(Integer.parseInt(str[0]), time, str);
                break;
            case R.id.demand_endTime:
                // Proposes one month ahead as the end picker's initial date: month 3 gives 3 % 12
                // + 1 = 4 in the same year, while month 12 gives 12 % 12 + 1 = 1 and the next line
                // adds one to the year.
                int endMonth = Integer.parseInt(str[1]) % 12 + 1;
                int endYear = Integer.parseInt(str[0]) + (endMonth == 1 ? 1 : 0);
                String endTime = endYear + "-" + endMonth + "-" + str[2];
                // Passes the saved start parts as the bound, not today's, so the end date is
                // checked against the chosen start.
                showEndTimePopWin(Integer.parseInt(str[0]), endTime, startTime);
                break;
        }
    }

    /**
     * Shows the province and city popup; cities start as just the placeholder until a province is
     * picked.
     */
    private void showDoublePopWin() {
        if (!MyUtil.isEmpty(mCityData)) {
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context).provData(mProvData)
                .cityData(mCityData).build();
        doublePopWin.showPopWin(Act_I_Want_Book.this);
        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Item 0 is the placeholder name, which has no entry in mProvMap, so mProvStr
                // becomes null and the confirm button will refuse.
                mProvStr = mProvMap.get(mProvData.get(item));
                prov = mProvData.get(item);
                // Clearing the city choice here means switching province forces a new city pick
                // before confirming.
                mCityStr = null;
                city = null;
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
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
                    ApiHttp apiHttp = new ApiHttp();
                    // Passing the province id makes the same address endpoint return that
                    // province's cities, again keyed by id with the name as value.
                    apiHttp.GetByHashMap("http://booking.example/index.php/api/address?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                final Set<Map.Entry<String, String>> entries = data.entrySet();
                                // The list is cleared again on arrival because the city list the
                                // popup shows is this same list object.
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> entry : entries) {
                                    mCityMap.put(entry.getValue(), entry.getKey());
                                    mCityData.add(entry.getValue());
                                }
                                // Resetting to position 0 puts the placeholder in view, so a city
                                // from a previous province cannot stay selected.
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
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
                // Both checks must pass before the label is written; either missing id shows a
                // toast and keeps the popup open.
                if (TextUtils.isEmpty(mProvStr) || mProvStr.equals("请选择省份")) {
                    MyToast.show(context, "请选择省份!");
                } else {
                    if (TextUtils.isEmpty(mCityStr) || mCityStr.equals("请选择城市")) {
                        MyToast.show(context, "请选择城市!");
                    } else {
                        if ((!TextUtils.isEmpty(prov)) || (!TextUtils.isEmpty(city))) {
                            // Writes the names, not the ids, as "province-city" into the work
                            // space field.
                            mWorkSpace.setText(prov + "-" + city);
                        }
                        doublePopWin.dismissPopWin();
                    }
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // The header's right button opens the booking confirmation; the inherited handler runs
        // afterwards.
        showCancelDialog();
        super.onRightClick();
    }

    private void showCancelDialog() {
        final CommonDialog dialog = new CommonDialog(Act_I_Want_Book.this, "是否预订?");
        dialog.setTvYesListener(new View.OnClickListener() {
            // Fields are checked in order title, location, start, end, price, description, and
            // only the first missing one is reported while the dialog stays open.
            @Override
            public void onClick(View v) {
                String title = mTitle.getText().toString().trim();
                String price = mPrice.getText().toString().trim();
                String content = mContent.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    MyToast.show(context, "请输入预定标题!");
                } else if (TextUtils.isEmpty(mProvStr) || TextUtils.isEmpty(mCityStr)) {
                    MyToast.show(context, "请选择工作地点!");
                } else {
                    if (TextUtils.isEmpty(mStartTime)) {
                        MyToast.show(context, "请选择档期开始时间!");
                        return;
                    }
                    if (TextUtils.isEmpty(mEndTime)) {
                        MyToast.show(context, "请选择档期结束时间!");
                        return;
                    }
                    if (TextUtils.isEmpty(price)) {
                        MyToast.show(context, "请输入预算金额!");
                        return;
                    }
                    if (TextUtils.isEmpty(content)) {
                        MyToast.show(context, "请输入需求描述!");
                        return;
                    }

                    // The confirmation closes before the request is sent; on success a separate
                    // prompt appears instead.
                    dialog.dialogDismiss();
                    ApiHttp apiHttp = new ApiHttp();
                    apiHttp.put("service_id", "" + mID);
                    apiHttp.put("title", title);
                    apiHttp.put("content", content);
                    apiHttp.put("start_at", mStartTime);
                    apiHttp.put("end_at", mEndTime);
                    apiHttp.put("province_id", mProvStr);
                    apiHttp.put("city_id", mCityStr);
                    apiHttp.put("price", price);
                    // The token comes from ACache, the same store the address requests read it
                    // from.
                    apiHttp.put("token", ACache.get(context).getAsString("token"));

                    apiHttp.PostByString("http://booking.example/index.php/api/service/book", new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            final PromptDialog dialog = new PromptDialog(context, "您已预定成功，请耐心等待服务方确认！！");
                            dialog.setTvYesListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dialogDismiss();
                                    // The "service" flag goes with the intent handed to
                                    // startActClear to open MainActivity once the user
                                    // acknowledges the prompt.
                                    Intent intent = new Intent();
                                    intent.putExtra("flag", "service");
                                    startActClear(intent, MainActivity.class);
                                }
                            });
                        }

                        @Override
                        public void onApiError(String errors) {
                            MyToast.show(context, "服务或网络异常！");
                            Debug.e(errors);
                            // This dialog is the outer confirmation, already dismissed before the
                            // request was sent.
                            dialog.dialogDismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The year argument becomes the picker's minimum year, and str holds the start date's year,
     * month and day parts, or null when no start is chosen.
     */
    private void showEndTimePopWin(int year, String date, final String[] str) {
        final DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(
                Act_I_Want_Book.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                if (str == null) {
                    MyToast.show(Act_I_Want_Book.this, "请先选择档期开始时间！！");
                } else {
                    final String[] choiceTime = dateDesc.split("-");
                    // Compares year, then month, then day numerically; an end on the same day as
                    // the start is accepted, and earlier days report an error without changing
                    // mEndTime.
                    if (Integer.parseInt(choiceTime[0]) > Integer.parseInt(str[0])) {
                        demand_endTime.setText(dateDesc);
                        mEndTime = dateDesc;
                    } else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(str[0])) {
                        if (Integer.parseInt(choiceTime[1]) > Integer.parseInt(str[1])) {
                            demand_endTime.setText(dateDesc);
                            mEndTime = dateDesc;
                        } else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(str[1])) {
                            if (Integer.parseInt(choiceTime[2]) > Integer.parseInt(str[2]) || Integer.parseInt(choiceTime[2]) == Integer.parseInt(str[2])) {
                                demand_endTime.setText(dateDesc);
                                mEndTime = dateDesc;
                            } else {
                                MyToast.show(Act_I_Want_Book.this, "日期选择错误！！！");
                            }
                        } else {
                            MyToast.show(Act_I_Want_Book.this, "日期选择错误！！！");
                        }
                    } else {
                        MyToast.show(Act_I_Want_Book.this, "日期选择错误！！！");
                    }
                }
            }
        })
                .textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#CCCCCC"))
                .colorConfirm(Color.parseColor("#01ABE8"))
                .minYear(year)
                .maxYear(2550)
                .dateChose(date).build();
        pickerPopWin.showPopWin(Act_I_Want_Book.this);
    }

    /**
     * Same picker setup as the end date, but bounded by today's parts, and it also clears a saved
     * end date that the new start would follow.
     */
    private void showStartTimePopWin(int year, String date, final String[] str) {
        final DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(
                Act_I_Want_Book.this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                final String[] choiceTime = dateDesc.split("-");
                // A later year, a later month in the same year, or the same or a later day in the
                // same month is accepted; an earlier month or day in the current year shows an
                // error and returns before startTime is updated.
                if (Integer.parseInt(choiceTime[0]) > Integer.parseInt(str[0])) {
                    demand_startTime.setText(dateDesc);
                    mStartTime = dateDesc;
                } else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(str[0])) {
                    if (Integer.parseInt(choiceTime[1]) > Integer.parseInt(str[1])) {
                        demand_startTime.setText(dateDesc);
                        mStartTime = dateDesc;
                    } else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(str[1])) {
                        if (Integer.parseInt(choiceTime[2]) > Integer.parseInt(str[2]) || Integer.parseInt(choiceTime[2]) == Integer.parseInt(str[2])) {
                            demand_startTime.setText(dateDesc);
                            mStartTime = dateDesc;
                        } else {
                            MyToast.show(Act_I_Want_Book.this, "日期选择错误！！！");
                            return;
                        }
                    } else {
                        MyToast.show(Act_I_Want_Book.this, "日期选择错误！！！");
                        return;
                    }

                }
                // The end picker later compares against these parts.
                startTime = choiceTime;
                // A start moved past the saved end wipes the end date so the pair cannot be posted
                // out of order; a start on the end day keeps it, since equal values are not less.
                if (!TextUtils.isEmpty(mEndTime) && MyUtil.getStringToDate(mEndTime) < MyUtil.getStringToDate(dateDesc)) {
                    mEndTime = null;
                    demand_endTime.setText("");
                }
            }
        })
                .textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#CCCCCC"))
                .colorConfirm(Color.parseColor("#01ABE8"))
                .minYear(year)
                .maxYear(2550)
                .dateChose(date).build();
        pickerPopWin.showPopWin(Act_I_Want_Book.this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Together with afterTextChanged, the description grows to 17 while an edit is applied and
        // settles at 14 once it finishes.
        mContent.setTextSize(17f);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mContent.setTextSize(14f);
    }

    /**
     * Asks for any openable file type through a system chooser; the result comes back in
     * onActivityResult with FILE_SELECT_CODE.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Startup failure is caught when no app can handle the request, and a toast asks the
            // user to install a file manager.
            MyToast.show(Act_I_Want_Book.this, "请安装文件管理器");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the file chooser is handled; other request codes and
        // cancellations just reach the superclass.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Looks up the MediaStore data column for the returned content uri to get a file path,
            // which is shown in a toast.
            Cursor cursor = this.managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String img_path = cursor.getString(actual_image_column_index);
            File file = new File(img_path);
            MyToast.show(this, file.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
