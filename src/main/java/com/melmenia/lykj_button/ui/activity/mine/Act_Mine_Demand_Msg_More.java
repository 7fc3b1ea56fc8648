/*
 * Shows a message's date and full text, taken from the "time" and "content" extras, under the
 * title 消息详情.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/*
  * 消息详情: the date and the whole text of a demand or service message
  */
public class Act_Mine_Demand_Msg_More extends BaseActivity {
    @BindView(R.id.tx_data)
    TextView txData;
    @BindView(R.id.tc_content)
    TextView tcContent;

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__demand__msg__more;
    }

    @Override
    public void initView() {
        // Fills the @BindView fields that initData reads, so it must run before either field is
        // used.
        ButterKnife.bind(this);
        setHeader("消息详情");
    }

    @Override
    public void initData() {
        // A missing extra comes back as null, which a TextView shows as empty text.
        txData.setText(getIntent().getStringExtra("time"));
        tcContent.setText(getIntent().getStringExtra("content"));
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
