/*
 * Shows one order's progress as a five-page pager, with each fragment built from the same order id
 * taken from the Intent. The "currentId" extra chooses the page, the title and the radio button
 * that is checked. Swiping is handed to the custom pager's setting and every radio button is
 * disabled, so the stage shown is the one chosen by the caller.
 */
package com.melmenia.lykj_button.ui.activity.persondata.serviceside;

import android.view.View;
import android.widget.RadioButton;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.DemandSideDetailAdapter;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.AcceptanceSuccessFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.OrderReceivingFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.StartServiceFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.WaitAcceptanceFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.WaitPayFragment;
import com.melmenia.lykj_button.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ServiceSideDetailActivity extends BaseActivity {
    private CustomViewPager viewPager;
    List<BaseFragment> fragmentList;
    /**
     * Stage index used for titleList, fragmentList and mRbList, so it must lie between 0 and 4.
     */
    private int mCurrentId = -1;
    RadioButton rb_one, rb_two, rb_three, rb_four, rb_five;
    List<String> titleList;
    private List<RadioButton> mRbList;
    private int id;

    @Override
    public int initLayoutId() {
        return R.layout.activity_service_side_detail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.orderReceiving, 0);
        viewPager = (CustomViewPager) getView(R.id.service_side_detail_viewpager);
        rb_one = (RadioButton) getViewAndClick(R.id.service_side_detail_one);
        rb_two = (RadioButton) getViewAndClick(R.id.service_side_detail_two);
        rb_three = (RadioButton) getViewAndClick(R.id.service_side_detail_three);
        rb_four = (RadioButton) getViewAndClick(R.id.service_side_detail_four);
        rb_five = (RadioButton) getViewAndClick(R.id.service_side_detail_five);
    }

    @Override
    public void initData() {
        mCurrentId = getIntent().getIntExtra("currentId", 0);
        // Order id given to every stage fragment; it is -1 when the extra is absent.
        id = getIntent().getIntExtra("id", -1);
        titleList = new ArrayList<>();
        // Titles follow the same order as the fragments and the radio buttons, so one index names
        // the same stage in all three lists.
        titleList.add("在线接单");
        titleList.add("等待付款");
        titleList.add("开始服务");
        titleList.add("等待验收");
        titleList.add("验收成功");
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderReceivingFragment(id));
        fragmentList.add(new WaitPayFragment(this, id));
        fragmentList.add(new StartServiceFragment(id));
        fragmentList.add(new WaitAcceptanceFragment(id));
        fragmentList.add(new AcceptanceSuccessFragment(id));
        DemandSideDetailAdapter adapter = new DemandSideDetailAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setScanScroll(false);
        // ViewPager treats limits below 1 as 1, so the pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(mCurrentId);
        setTitle(titleList.get(mCurrentId));
        mRbList = new ArrayList<>();
        mRbList.add(rb_one);
        mRbList.add(rb_two);
        mRbList.add(rb_three);
        mRbList.add(rb_four);
        mRbList.add(rb_five);
        // Only the button for the current stage is checked, and all five are disabled, so they
        // show progress and do not switch pages.
        for (int j = 0; j < mRbList.size(); j++) {
            if (j == mCurrentId)
                mRbList.get(j).setChecked(true);
            mRbList.get(j).setEnabled(false);
        }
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
