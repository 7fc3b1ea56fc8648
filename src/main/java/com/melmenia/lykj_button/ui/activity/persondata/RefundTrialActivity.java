/*
 * Displays a refund-under-review page: the header is set and the title, number, time, reason,
 * state and price labels are bound in initView. The other lifecycle hooks have empty bodies, and
 * the only action is the refund_abouts row, which opens RefundAboutsActivity.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * 退款中的
 * 审批审核中
 */
public class RefundTrialActivity extends BaseActivity {


    TextView title;
    TextView number;
    TextView time;
    TextView reason;
    TextView state;
    TextView price;


    @Override
    public int initLayoutId() {
        return R.layout.activity_refund_trial;
    }

    @Override
    public void initView() {

        initHeaderBack(R.string.refund_trial,0);
        // The view is kept only as a click target; its tap reaches the refund_abouts case in
        // onViewClick.
        getViewAndClick(R.id.refund_abouts);
        title = (TextView) getView(R.id.title);
        number = (TextView) getView(R.id.number);
        time = (TextView) getView(R.id.time);
        reason = (TextView) getView(R.id.reason);
        state = (TextView) getView(R.id.state);
        price = (TextView) getView(R.id.price);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()){

            case R.id.refund_abouts:
                // Opened without extras, since RefundAboutsActivity reads none.
                startAct(RefundAboutsActivity.class);
                break;
        }

    }
}
