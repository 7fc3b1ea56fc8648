package com.melmenia.lykj_button.ui.activity.persondata.probate;

import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * The phone binding screen of the verification centre: only its title, as nothing in the program says more of it.
 */
public class PhoneBindActivity extends BaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.activity_probate_bind;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.probate_phone_bind, 0);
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
