/*
 * Shows a two-tab screen of collected items. initView finds the tab strip and the pager in the
 * layout, and initData fills the pager with a demand fragment and a service fragment and links the
 * tabs to it, so initView has to run before initData. The request, refresh and click hooks are
 * empty.
 */
package com.melmenia.lykj_button.ui.activity.persondata.mineapp;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.adapter.HomeFragmentPagerAdapter;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.CollectionDemandFragment;
import com.melmenia.lykj_button.ui.activity.persondata.fragment.CollectionServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

    TabLayout tabLayout;//标题

    ViewPager viewPager;//内容页面

    List<BaseFragment> fragmentList; //装fragment的容器

    @Override
    public int initLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.collection_us,0);

        tabLayout = (TabLayout) getView(R.id.collect_tab);
        viewPager = (ViewPager) getView(R.id.collect_viewpager);

    }

    @Override
    public void initData() {

        // Titles match fragments by index: titleList[0] labels CollectionDemandFragment and
        // titleList[1] labels CollectionServiceFragment, so a new fragment needs a title at the
        // same position.
        String [] titleList = {"需求列表","服务列表"};
        fragmentList = new ArrayList<>();
        fragmentList.add(new CollectionDemandFragment());
        fragmentList.add(new CollectionServiceFragment());

        HomeFragmentPagerAdapter  fragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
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
