/*
 * Lets the user pick a birthday from a date wheel popup and hands the chosen text back to the
 * caller, accepting only dates on or before today. The current value arrives as the "birth" extra
 * and is shown in date_age. Tapping it opens the picker preset to today, and the picker's callback
 * either writes the pick into date_age or shows an error toast. The header's right button returns
 * whatever date_age shows as the "date" extra with result code 1 and closes the screen.
 */
package com.melmenia.lykj_button.ui.activity.persondata.minedata;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.view.popwin.DatePickerPopWin;

import ralnozo.apisdk.util.MyToast;
import ralnozo.apisdk.util.MyUtil;

public class DateActivity extends BaseActivity{
    TextView date_age;

    @Override
    public int initLayoutId() {
        return R.layout.activity_datectivity;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.date,R.string.save);
        date_age = (TextView) getViewAndClick(R.id.date_age);
    }

    @Override
    public void initData() {
        date_age.setText(getIntent().getStringExtra("birth"));
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Today is rebuilt from the clock in seconds on every tap; the code relies on it splitting
        // on "-" into year, month and day, since str[0..2] are parsed as integers below.
        String time = MyUtil.getDate((System.currentTimeMillis()/1000),"-","-","");
        final String[] str = time.split("-");
        switch (v.getId()){
            case R.id.date_age:
                showStartTimePopWin(time,str);
                break;
        }
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        intent.putExtra("date",date_age.getText().toString().trim());
        // Result code 1 with the "date" extra is the pair PersonDataActivity.onActivityResult
        // treats as a new birthday.
        setResult(1,intent);
        finish();
    }
    /**
     * 选择开始时间弹框
     */
    private void showStartTimePopWin(String date,final String[] str){
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Picked and current dates are compared field by field, year first, then month,
                // then day; parseInt makes a zero-padded part such as "05" compare equal to 5.
                String[] choiceTime = dateDesc.split("-");
                if (Integer.parseInt(choiceTime[0]) < Integer.parseInt(str[0])){
                    date_age.setText(dateDesc);
                }else if (Integer.parseInt(choiceTime[0]) == Integer.parseInt(str[0])){
                    if (Integer.parseInt(choiceTime[1]) < Integer.parseInt(str[1])){
                        date_age.setText(dateDesc);
                    }else if (Integer.parseInt(choiceTime[1]) == Integer.parseInt(str[1])){
                        // Same year and month: the day may equal today's, so today itself is
                        // accepted while the next day gets the error toast.
                        if (Integer.parseInt(choiceTime[2]) < Integer.parseInt(str[2]) || Integer.parseInt(choiceTime[2]) == Integer.parseInt(str[2])){
                            date_age.setText(dateDesc);
                        }else{
                            MyToast.show(DateActivity.this,"日期选择错误！！！");
                        }
                    }else{
                        MyToast.show(DateActivity.this,"日期选择错误！！！");
                    }
                }else {
                    MyToast.show(DateActivity.this,"日期选择错误！！！");
                }
            }
        })
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#CCCCCC")) //color of cancel button
                .colorConfirm(Color.parseColor("#01ABE8"))//color of confirm button
                .minYear(1900) //min year in loop
                .maxYear(2550) // max year in loop
                .dateChose(date) // date chose when init popwindow 默认显示时间
                .build();
        pickerPopWin.showPopWin(this);
    }
}
