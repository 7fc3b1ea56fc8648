/*
 * Shows the agreement layout under a header with a back button and the agreement title; it loads
 * no data, keeps no state and handles no clicks.
 */
package com.melmenia.lykj_button.ui;

import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * The service agreement that a new user accepts on sign-up.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.act_agreement;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.agreement, 0);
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
}
