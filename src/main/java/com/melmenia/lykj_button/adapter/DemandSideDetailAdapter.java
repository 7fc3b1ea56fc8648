/*
 * Feeds a view pager from a fixed list of fragments: page i is the list's i-th fragment and the
 * page count is the list's size.
 */
package com.melmenia.lykj_button.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmenia.lykj_button.common.BaseFragment;

import java.util.List;

/**
 * Pages of the older order screens: one fragment for each step of the order.
 */
public class DemandSideDetailAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference; FragmentPagerAdapter keeps pages it has created in the FragmentManager,
     * so getItem is asked only for pages not created yet.
     */
    private List<BaseFragment> fragmentList;

    public DemandSideDetailAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
