/*
 * Shows three message tabs, for demand, service and system messages, and handles going back
 * according to how the screen was opened. initData builds the tabs and stores the "launch" string
 * extra in index. onLeftClick and onBackPressed both test index: when it is set they start
 * MainActivity through startActClear with the flag "personCenter", and when it is absent they
 * finish.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomeFragmentPagerAdapter;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.MainActivity;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.news.DemandNewsFragment;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.news.ServiceNewsFragment;
import com.melmenia.lykj_button.ui.activity.persondata.mineapp.news.SystemNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tab;
    private List<BaseFragment> fragmentList;
    /**
     * Non-null only when the starting intent carried a "launch" extra. Its value is never read,
     * only compared with null.
     */
    private String index;


    @Override
    public int initLayoutId() {
        return R.layout.act_news;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.news, 0);
        tab = (TabLayout) getView(R.id.home_tab);
        viewPager = (ViewPager) getView(R.id.home_viewPager);
    }

    @Override
    public void initData() {
        index = getIntent().getStringExtra("launch");
        fragmentList = new ArrayList<>();
        fragmentList.add(new DemandNewsFragment());   // 需求
        fragmentList.add(new ServiceNewsFragment());  // 服务
        fragmentList.add(new SystemNewsFragment());  // 系统
        String[] titleList = {"需求消息","服务消息","系统消息"};
        // The titles follow the order the fragments were added in, so index 0 is demand, 1 is
        // service and 2 is system.
        HomeFragmentPagerAdapter fragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList,titleList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // With three pages, any limit of two or more already keeps every page alive, so none is
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);//三个全部给它预加载（三个界面只加载一次，以后就不再加载了）
        tab.setupWithViewPager(viewPager);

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
    public void onLeftClick() {
        // The base handler runs first, then the launch check chooses between going to MainActivity
        // and finishing.
        super.onLeftClick();
        if (index!=null){
            Intent intent = new Intent();
            intent.putExtra("flag", "personCenter");
            startActClear(intent, MainActivity.class);
        }else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The base back handling runs before the launch check, so the same two outcomes as
        // onLeftClick follow.
        super.onBackPressed();
        if (index!=null){
            Intent intent = new Intent();
            intent.putExtra("flag", "personCenter");
            startActClear(intent, MainActivity.class);
        }else {
            finish();
        }
    }
}
