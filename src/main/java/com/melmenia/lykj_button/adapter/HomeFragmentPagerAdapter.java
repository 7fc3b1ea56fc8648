/*
 * Pairs a fragment list with a title array by index for a tabbed pager. The list's size sets the
 * page count. The title array therefore needs at least as many entries, or getPageTitle throws for
 * the extra pages.
 */
package com.melmenia.lykj_button.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmenia.lykj_button.common.BaseFragment;

import java.util.List;

/**
 * Pages of fragments under tab titles: page i shows the i-th fragment with the i-th title.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;
    /**
     * Indexed in step with fragmentList.
     */
    private String[] titleList;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, String[] titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }
}
