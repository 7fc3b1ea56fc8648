/*
 * Shows a verification-center screen whose three rows each open another screen, and whose button
 * drives an arc progress bar in two stages. Every click reaches onViewClick and is routed by view
 * id. The isStart flag decides whether a button press is the first one or a later one.
 */
package com.melmenia.lykj_button.ui.activity.persondata.probate;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.ui.activity.mine.OpenShopAct;

import ralnozo.apisdk.view.ColorArcProgressBar;

public class ProbateCenterActivity extends BaseActivity {

    TextView probate_certification,probate_immediate_email_bind,probate_phone_bind;

    private ColorArcProgressBar mProgressBar;
    private Button mBtn;
    /**
     * True until the first press of the recheck button. After that it stays false, so every later
     * press takes the repeat branch.
     */
    private  boolean isStart=true;
    @Override
    public int initLayoutId() {

        return R.layout.activity_prpdate_center;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.probate_center,0);
        probate_certification= (TextView) getViewAndClick(R.id.probate_certification);
        probate_immediate_email_bind= (TextView) getViewAndClick(R.id.probate_immediate_email_bind);
        probate_phone_bind= (TextView) getViewAndClick(R.id.probate_phone_bind);
        mProgressBar = (ColorArcProgressBar) getView(R.id.progress_bar);
        // The button is registered through getViewAndClick so its presses reach onViewClick. The
        // progress bar is only fetched with getView because it takes no clicks.
        mBtn= (Button) getViewAndClick(R.id.btn_recheck);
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
            case R.id.probate_certification:
                startAct(OpenShopAct.class);
                break;
            case R.id.probate_immediate_email_bind:
                startAct(EmailBindActivity.class);
                break;
            case R.id.probate_phone_bind:
                startAct(PhoneBindActivity.class);
                break;

            case R.id.btn_recheck:
                // The first press sets the bar to 50, changes the button label and clears isStart.
                // Each later press calls setRepeatValues(92) and leaves the label as it is.
                if (isStart){
                    mProgressBar.setCurrentValues(50);
                    mBtn.setText("重新检查");
                    isStart=false;
                }else {
                    mProgressBar.setRepeatValues(92);
                }

                break;

        }

    }
}
