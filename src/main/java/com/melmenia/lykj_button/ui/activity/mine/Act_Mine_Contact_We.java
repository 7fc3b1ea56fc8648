/*
 * Shows a static contact screen whose header has a right-hand action labelled from
 * R.string.suggestion. Tapping it runs the base handler and then opens Act_Mine_Feedback.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
  * 联系我们
  */
public class Act_Mine_Contact_We extends BaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__contact__we;
    }

    @Override
    public void initView() {
        setHeaderAndRight("联系我们", R.string.suggestion);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startAct(Act_Mine_Feedback.class);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
