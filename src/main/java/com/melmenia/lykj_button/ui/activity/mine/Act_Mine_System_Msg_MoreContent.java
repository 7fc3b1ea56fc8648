/*
 * Shows a system message: a fixed 系统消息 heading, then the date and text from the "time" and
 * "content" extras.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

import ralnozo.apisdk.view.CircleImageView;

/*
  * 系统消息详情: the date and the whole text of a system message
  */
public class Act_Mine_System_Msg_MoreContent extends BaseActivity {
    /**
     * Bound but given no image here, so it shows whatever the layout sets.
     */
    @BindView(R.id.head_img)
    CircleImageView headImg;
    @BindView(R.id.tx_title)
    TextView txTitle;
    @BindView(R.id.data)
    TextView data;
    @BindView(R.id.title)
    TextView tx_content;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__system__msg__more_content;
    }

    @Override
    public void initView() {
        // Fills the bound fields that initData writes to, so it must run before initData.
        ButterKnife.bind(this);
        setHeader("系统消息");
    }

    @Override
    public void initData() {
        txTitle.setText("系统消息");
        // A missing extra comes back as null, which the TextView shows as empty.
        data.setText(getIntent().getStringExtra("time"));
        tx_content.setText(getIntent().getStringExtra("content"));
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
