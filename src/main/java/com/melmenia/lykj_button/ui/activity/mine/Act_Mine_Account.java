/*
 * Shows the account balance and frozen amount that the launching screen passes as the string
 * extras "balance" and "freezing", each prefixed with a yuan sign; nothing is fetched from the
 * network.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

public class Act_Mine_Account extends BaseActivity {


    @BindView(R.id.tx_money_have)
    TextView txMoneyHave;
    @BindView(R.id.tx_money_old)
    TextView txMoneyOld;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__account;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        setHeader("我的账户");
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        // A missing extra is null, which string concatenation prints as "null" after the sign.
        Intent intent = getIntent();
        String balance = intent.getStringExtra("balance");
        txMoneyHave.setText("￥"+balance);
        String freezing = intent.getStringExtra("freezing");
        txMoneyOld.setText("￥"+freezing);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
