/*
 * Edits the user's birth date. The current value comes from the "birth" extra. Tapping the date
 * opens a picker that rejects any date after today. The save action on the right of the header
 * sends a profile update built from cached img, name and sex plus the new date. On success it
 * caches the new birth value and finishes with result code 1 and a "date" extra holding the chosen
 * text.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.DatePickerPopWin;

import ralnozo.apisdk.base.http.ApiCallback;
import ralnozo.apisdk.base.http.ApiHttp;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

public class DateActivity extends BaseActivity {

    private TextView date_age;
    /**
     * Numeric sex code sent with the profile; stays 0 unless the cached sex matches one of the
     * three strings.
     */
    private int index;
    private ACache aCache;

    @Override
    public int initLayoutId() {
        return R.layout.activity_datectivity;
    }

    @Override
    public void initView() {
        // The cache is fetched before anything else because the save request and its callback read
        // from it.
        aCache= ACache.get(context);
        initHeaderBackTxt(R.string.date,R.string.save);
        date_age = (TextView) getViewAndClick(R.id.date_age);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        date_age.setText(intent.getStringExtra("birth"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Today's date is rebuilt on every click and split on "-"; the picker compares its parts
        // in order as year, month and day.
        String time = MyUtil.getDate(System.currentTimeMillis() / 1000, "-", "-", "");
        String[] str = time.split("-");
        switch (v.getId()) {
            case R.id.date_age:
                showStartTimePopWin(time, str);
                break;
        }
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        // Maps the cached sex label to the code the profile endpoint takes: 保密 to 0, 男 to 1, 女 to
        // 2.
        if (ACache.get(this).getAsString("sex").equals("保密")){
            index=0;
        }else if (ACache.get(this).getAsString("sex").equals("男")){
            index=1;
        }else if (ACache.get(this).getAsString("sex").equals("女")){
            index=2;
        }
        ApiHttp apiHttp = new ApiHttp();
        // Cached image, name and sex are sent unchanged along with the edited birth date.
        apiHttp.put("img", aCache.getAsString("img"));
        apiHttp.put("name", aCache.getAsString("name"));
        apiHttp.put("sex",index+"");
        apiHttp.put("birth", date_age.getText().toString().trim());
        apiHttp.put("token",ACache.get(this).getAsString("token"));
        apiHttp.PostByString("http://app.example/index.php/api/user/profile", new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                MyToast.show(context, "修改成功");
                // The cache is updated only after the server accepts the change, so a failed save
                // leaves the cached value as it was.
                aCache.put("birth", date_age.getText().toString().trim());
                Intent intent = new Intent();
                intent.putExtra("date",date_age.getText().toString().trim());
                // Result code 1 plus the "date" extra let the caller update its own display.
                DateActivity.this.setResult(1, intent);
                DateActivity.this.finish();
            }

            @Override
            public void onApiError(String errors) {
                MyToast.show(context, "服务或网络异常!");
            }
        });
    }

    /**
     * Builds a picker limited to years 1900–2550 and preselected with today's date; str holds
     * today's parts for the future-date check.
     */
    private void showStartTimePopWin(String date, final String[] str) {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Dates are compared field by field as integers, so "05" equals 5. With today as
                // Y-M-D, any earlier year is accepted, the same year with an earlier month is
                // accepted, and the same month is accepted only up to day D, so today itself
                // passes and Y-M-(D+1) shows the error toast.
                String[] choiceTime = dateDesc.split("-");
                if (Integer.parseInt(choiceTime[0]) < Integer.parseInt(str[0])) {
                    date_age.setText(dateDesc);
                } else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(str[0])) {
                    if (Integer.parseInt(choiceTime[1]) < Integer.parseInt(str[1])) {
                        date_age.setText(dateDesc);
                    } else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(str[1])){
                        if (Integer.parseInt(choiceTime[2]) <= Integer.parseInt(str[2])) {
                            date_age.setText(dateDesc);
                        } else {
                            MyToast.show(DateActivity.this, "日期选择错误！！！");
                        }
                    } else {
                        MyToast.show(DateActivity.this, "日期选择错误！！！");
                    }
                } else {
                    MyToast.show(DateActivity.this, "日期选择错误！！！");
                }
            }
        }).textConfirm("确定")
                .textCancel("取消")
                .btnTextSize(16).viewTextSize(25)
                .colorCancel(Color.parseColor("#CCCCCC"))
                .colorConfirm(Color.parseColor("#01ABE8"))
                .minYear(1900)
                .maxYear(2550)
                .dateChose(date)
                .build();
        pickerPopWin.showPopWin(this);
    }
}
