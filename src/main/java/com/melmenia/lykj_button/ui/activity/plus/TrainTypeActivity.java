/*
 * Lets the user pick offline or online training, then opens TrainActivity with the is_online extra
 * set to "0" or "1" to match.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.content.Intent;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * @Description 类型选择界面
 */

public class TrainTypeActivity extends BaseActivity{
    @Override
    public int initLayoutId() {
        return R.layout.activity_train_type;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.train_type, 0);
        getViewAndClick(R.id.upline_train);
        getViewAndClick(R.id.online_train);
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
        Intent intent = new Intent();
        // Each case sets is_online before the shared startAct, because TrainActivity calls equals
        // on that extra as soon as it loads data.
        switch (v.getId()) {
            case R.id.online_train:
                intent.putExtra("is_online", "1");
                break;
            case R.id.upline_train:
                intent.putExtra("is_online", "0");
                break;
        }
        startAct(intent, TrainActivity.class);
    }
}
