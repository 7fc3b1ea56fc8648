/*
 * Lets the user book a service: they enter a title, price and content, pick a province and city
 * from a two-wheel popup and pick start and end dates. Province names load once when the screen
 * opens, and each province's cities load when that province is scrolled to. Those names are kept
 * in lists that feed the wheels, and in maps from name to id that turn the wheel choice into ids.
 * On the header's right button the input is checked in a fixed order, and then the booking is
 * posted together with the service id passed in the intent.
 */
package com.melmenia.lykj_button.ui.activity.service;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.util.HyUtil;
import com.melmenia.lykj_button.view.popwin.DoublePopWin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.wheel.LoopDatePickerPopWin;
import ralnozo.apisdk.view.wheel.LoopScrollListener;

public class ShopOrderAct extends BaseActivity {
    private TextView order_date_start, order_date_end, order_place;
    private EditText order_name, order_price, order_content;
    /**
     * Index 0 holds a prompt entry, so a wheel position maps straight to an index here and
     * position 0 means nothing is chosen.
     */
    private List<String> mProvData = new ArrayList<String>();
    private List<String> mCityData = new ArrayList<String>();
    /**
     * dateChose is today's date as the initial picker selection; mProvStr and mCityStr hold the
     * chosen ids, not the names.
     */
    private String dateChose, mProvStr, mCityStr;
    /**
     * Both maps go from display name to id, the reverse of the server's id-to-name maps; a name
     * that appears twice keeps only the last id seen.
     */
    private HashMap<String, String> mProvMap = new HashMap<String, String>();
    private HashMap<String, String> mCityMap = new HashMap<String, String>();
    /**
     * A value of -1 means the wheel has not been scrolled since the popup opened; 0 means the
     * prompt entry is selected.
     */
    private int provPos = -1, cityPos = -1;

    @Override
    public int initLayoutId() {
        return R.layout.act_shop_order;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.shop_order, R.string.order);
        order_name = getView(R.id.order_name);
        order_price = getView(R.id.order_price);
        order_content = getView(R.id.order_content);
        order_place = getView(R.id.order_place);
        order_date_start = getView(R.id.order_date_start);
        order_date_end = getView(R.id.order_date_end);

        getViewAndClick(R.id.order_ll_place);
        getViewAndClick(R.id.order_ll_date_start);
        getViewAndClick(R.id.order_ll_date_end);
    }

    @Override
    public void initData() {
        // Builds a yyyy-MM-dd string by padding month and day to two digits; for example, month 3
        // and day 5 become "03" and "05". Calendar months start at 0, hence the +1.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        String mM, mD;
        if (mMonth < 10) mM = "0" + mMonth;
        else mM = mMonth + "";
        if (mDay < 10) mD = "0" + mDay;
        else mD = mDay + "";
        dateChose = mYear + "-" + mM + "-" + mD;
        // The province list is fetched here, so the place popup only has real entries once that
        // reply has arrived.
        requestData();
    }

    @Override
    public void requestData() {
        ApiHttp apiHttp = new ApiHttp();
        apiHttp.GetByHashMap("http://shop-api.example/index.php/api/address" + "?token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (resultData != null) {
                    // The prompt goes in first so that the server entries start at index 1.
                    mProvData.add("请选择省份");
                    HashMap<String, String> data = (HashMap<String, String>) resultData;
                    mProvMap.put("-1", "-1");
                    Set<Map.Entry<String, String>> entries = data.entrySet(); //将map的值赋值给set集合
                    for (Map.Entry<String, String> map : entries) {
                        // The server map is id to name; it is stored inverted so the wheel's
                        // selected name can be looked up back to its id.
                        mProvMap.put(map.getValue(), map.getKey());
                        mProvData.add(map.getValue());
                    }
                }
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, errors);
            }
        });
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // The keyboard is hidden before any popup so it does not cover the wheels.
        HyUtil.hide_keyboard_from(context, v);
        switch (v.getId()) {
            case R.id.order_ll_place:
                showDoublePopWin();
                break;
            case R.id.order_ll_date_start:
                pickDate(true);
                break;
            case R.id.order_ll_date_end:
                pickDate(false);
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        final String title = order_name.getText().toString().trim();
        String price = order_price.getText().toString().trim();
        String content = order_content.getText().toString().trim();
        String order_start = order_date_start.getText().toString().trim();
        String order_end = order_date_end.getText().toString().trim();

        // The checks run in this order and stop at the first failure, which shows its own toast;
        // only the province id is required here, not the city.
        if (showNullToast(title, "请输入预订标题")) return;
        if (showNullToast(mProvStr, "请选择服务所在地")) return;
        if (showNullToast(order_start, "请选择档期开始时间")) return;
        if (showNullToast(order_end, "请选择档期结束时间")) return;
        // The dates are checked only after both are known to be non-empty, since the date check
        // parses both strings.
        if (isErrorDate(order_start, order_end)) return;
        if (showNullToast(price, "请输入价格")) return;
        if (showNullToast(content, "请输入内容")) return;

        com.melmenia.lykj_button.util.http.ApiHttp apiHttp = new com.melmenia.lykj_button.util.http.ApiHttp(context);
        // Defaults to 0 if the caller passed no "id" extra.
        int id = getIntent().getIntExtra("id", 0);
        apiHttp.put("service_id", id + "");//服务id
        apiHttp.put("title", title);//标题
        apiHttp.put("content", content);//内容
        apiHttp.put("start_at", order_start);//开始时间
        apiHttp.put("end_at", order_end);//结束时间
        apiHttp.put("province_id", mProvStr);//省份
        apiHttp.put("city_id", mCityStr);//城市
        apiHttp.put("price", price);//价格
        apiHttp.postToString("http://shop-api.example/index.php/api/service/book", "0", new com.melmenia.lykj_button.util.http.ApiCallback() {
            @Override
            public void onSuccess(Object resultData) {
                // The activity closes first and the toast is then shown with the same context.
                finish();
                MyToast.show(context, "你已预订成功，请等待服务方确认");
            }

            @Override
            public void onError(String errors) {
                MyToast.show(context, errors);
            }
        });
    }

    private boolean showNullToast(String sNull, String msg) {
        // Null and empty strings both count as missing; because the fields are trimmed first,
        // blanks-only input also fails.
        if (TextUtils.isEmpty(sNull)) MyToast.show(context, msg);
        return TextUtils.isEmpty(sNull);
    }

    private boolean isErrorDate(String start, String end) {
        // All three values are brought to whole seconds so they are compared on the same scale.
        long currentStamp = MyUtil.getTimeStamp() / 1000;
        long startStamp = MyUtil.getStringToDate(start) / 1000;
        long endStamp = MyUtil.getStringToDate(end) / 1000;

        // Start and end must both be later than now, and the end may not come before the start; a
        // start equal to the end passes.
        if (currentStamp >= startStamp) {
            MyToast.show(context, "开始时间不能小于当前时间");
            return true;
        } else if (currentStamp >= endStamp) {
            MyToast.show(context, "结束时间不能小于当前时间");
            return true;
        } else if (startStamp > endStamp) {
            MyToast.show(context, "结束时间不能小于开始时间");
            return true;
        } else return false;
    }

    /**
     * 选择日期
     */
    private void pickDate(final boolean isStart) {
        LoopDatePickerPopWin loopDatePickerPopWin = new LoopDatePickerPopWin.Builder(context, new LoopDatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(final int year, final int month, final int day, String dateDesc) {
                // isStart picks which date field the chosen date goes into; the same picker code
                // serves both.
                if (isStart) order_date_start.setText(dateDesc);
                else order_date_end.setText(dateDesc);
            }
        })
                .textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#999999"))
                .colorConfirm(Color.parseColor("#009900"))
                .minYear(2000)
                .maxYear(2550)
                .dateChose(dateChose)
                .build();
        loopDatePickerPopWin.showPopWin(this);
    }

    /**
     * 选择省份城市
     */
    private void showDoublePopWin() {
        // The positions are reset so that a choice from an earlier opening of the popup cannot
        // leak into the confirm check.
        provPos = -1;
        cityPos = -1;
        //数据清除
        if (!MyUtil.isEmpty(mCityData)) {
            // mCityData is the same list the city wheel shows, so it is cleared and refilled in
            // place, not replaced.
            mCityData.clear();
        }
        mCityData.add("请选择城市");
        final DoublePopWin doublePopWin = new DoublePopWin.Builder(context).provData(mProvData).cityData(mCityData).build();
        doublePopWin.showPopWin(this);

        doublePopWin.mPickProvView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                provPos = item;
                // A new province makes any earlier city position invalid, so the city counts as
                // not chosen until it is scrolled again.
                cityPos = -1;
                mProvStr = mProvMap.get(mProvData.get(item));
                if (!MyUtil.isEmpty(mCityData)) {
                    mCityData.clear();
                }
                // Position 0 is the prompt entry, so no cities are fetched; the city wheel is
                // reset to just its prompt.
                if (item == 0) {
                    mCityData.add("请选择城市");
                    doublePopWin.mPickCityView.setInitPosition(0);
                    doublePopWin.mPickCityView.setDataList(mCityData);
                    doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                        @Override
                        public void onItemSelect(int item) {
                            // This listener sets mCityStr but not cityPos, so cityPos stays -1
                            // while the prompt province is selected.
                            mCityStr = mCityMap.get(mCityData.get(item));
                        }
                    });
                } else {
                    ApiHttp apiHttp = new ApiHttp();
                    // Cities are asked for by the chosen province's id, which is looked up from
                    // its displayed name.
                    apiHttp.GetByHashMap("http://shop-api.example/index.php/api/address" + "?id=" + mProvMap.get(mProvData.get(item)) + "&token=" + ACache.get(context).getAsString("token"), new ApiCallback() {
                        @Override
                        public void onApiSuccess(Object resultData) {
                            if (resultData != null) {
                                HashMap<String, String> data = (HashMap<String, String>) resultData;
                                Set<Map.Entry<String, String>> entries1 = data.entrySet(); //将map的值赋值给set集合
                                if (!MyUtil.isEmpty(mCityData)) {
                                    mCityData.clear();
                                }
                                mCityData.add("请选择城市");
                                for (Map.Entry<String, String> map1 : entries1) {
                                    // mCityMap is not cleared between provinces, so it keeps
                                    // growing with names from every province viewed.
                                    mCityMap.put(map1.getValue(), map1.getKey());
                                    mCityData.add(map1.getValue());
                                }

                                // The wheel goes back to its first entry because the old position
                                // may not exist in the new, possibly shorter, list.
                                doublePopWin.mPickCityView.setInitPosition(0);
                                doublePopWin.mPickCityView.setDataList(mCityData);
                                doublePopWin.mPickCityView.setLoopListener(new LoopScrollListener() {
                                    @Override
                                    public void onItemSelect(int item) {
                                        // Unlike the prompt-province case, this listener records
                                        // cityPos, which the confirm button needs in order to fill
                                        // in the place text.
                                        mCityStr = mCityMap.get(mCityData.get(item));
                                        cityPos = item;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onApiError(String errors) {
                            MyToast.show(context, errors);
                        }
                    });
                }
            }
        });

        doublePopWin.mBtnConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing or prompt choice clears the id, so the province check in
                        // onRightClick fails unless a real province was chosen.
                        if (provPos == -1 || provPos == 0) mProvStr = "";
                        if (cityPos == -1 || cityPos == 0) mCityStr = "";
                        // The place text changes only when both wheels were scrolled; if only the
                        // province was moved, cityPos is -1 and the old text stays.
                        if (cityPos != -1 && provPos != -1)
                            order_place.setText(mProvData.get(provPos) + "-" + mCityData.get(cityPos));
                        doublePopWin.dismissPopWin();
                    }
                });
    }
}
