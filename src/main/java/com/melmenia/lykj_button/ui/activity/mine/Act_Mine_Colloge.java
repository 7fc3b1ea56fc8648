/*
 * Hosts two favourites tabs, Demand_CollogeFgt and Service_CollogeFgt, in a ViewPager labelled by
 * a SlidingTabLayout. initView looks up the back button and the pager. initData then fills
 * mFragments, attaches MyPagerAdapter and binds the tab strip to the pager with mTitles as labels.
 * mFragments and mTitles are indexed by the same page position, so they must keep the same order
 * and length.
 */
package com.melmenia.lykj_button.ui.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.fgt.fgt_mine_colloge.Demand_CollogeFgt;
import com.melmenia.lykj_button.ui.fgt.fgt_mine_colloge.Service_CollogeFgt;

import java.util.ArrayList;

/*
  * 我的收藏
  */

public class Act_Mine_Colloge extends BaseActivity {
    private LinearLayout tx_back;
    private ViewPager vp;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "需求收藏", "服务收藏"
    };

    /**
     * Serves pages straight from mFragments: position 0 is the demand fragment and 1 the service
     * fragment, with titles taken from mTitles at the same index.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_act__mine__colloge;
    }

    @Override
    public void initView() {
        setHeader("我的收藏");
        // The back layout is looked up with getViewAndClick, and onViewClick finishes the activity
        // when its id is clicked.
        tx_back = (LinearLayout) getViewAndClick(R.id.come_back);
        vp = (ViewPager) getView(R.id.view_pager);
    }

    @Override
    public void initData() {
        mFragments.add(new Demand_CollogeFgt());
        mFragments.add(new Service_CollogeFgt());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.book_Tab);
        // SlidingTabLayout reads the pager's adapter, so this call comes after setAdapter.
        tabLayout.setViewPager(vp, mTitles);
        // A limit of 2 keeps both tab pages alive while switching, so neither fragment is torn
        // down.
        vp.setOffscreenPageLimit(2);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.come_back:
                finish();
                break;
        }
    }
}
