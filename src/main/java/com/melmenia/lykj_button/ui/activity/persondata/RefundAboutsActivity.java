/*
 * Displays a refund progress layout with seller refund, bank acceptance and refund success stages.
 * initView sets a header with a back action and a right action labelled with the mine center
 * string. initView binds the stage icons and labels, and the other lifecycle hooks and the click
 * handler have empty bodies. The right header action is the only navigation, returning to
 * MainActivity.
 */
package com.melmenia.lykj_button.ui.activity.persondata;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.MainActivity;

/**
 * 退款处理中
 */
public class RefundAboutsActivity extends BaseActivity {


    ImageView iv_seller_refund;
    ImageView iv_bank_acceptance;
    ImageView iv_refund_success;
    TextView bank;
    TextView price;
    TextView seller_refund_time;
    TextView bank_acceptance_time;
    TextView refund_success;

    @Override
    public int initLayoutId() {
        return R.layout.activity_refund_abouts;
    }

    @Override
    public void initView() {
        // The second string becomes the right header text whose tap reaches onRightClick below.
        initHeaderBackTxt(R.string.refund_abouts, R.string.mine_center);

        iv_seller_refund = (ImageView) getView(R.id.iv_seller_refund);
        iv_bank_acceptance = (ImageView) getView(R.id.iv_bank_acceptance);
        iv_refund_success = (ImageView) getView(R.id.iv_refund_success);
        bank = (TextView) getView(R.id.bank);
        price = (TextView) getView(R.id.price);
        seller_refund_time = (TextView) getView(R.id.seller_refund_time);
        bank_acceptance_time = (TextView) getView(R.id.bank_acceptance_time);
        refund_success = (TextView) getView(R.id.refund_success);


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

    }

    @Override
    public void onRightClick() {
        // The base header handling runs first, then this screen adds its own navigation.
        super.onRightClick();
        Intent intent = new Intent();
        // The flag extra personCenter is passed to MainActivity; startActClear is used rather than
        // startAct.
        intent.putExtra("flag", "personCenter");
        startActClear(intent, MainActivity.class);
    }
}
