/*
 * Hosts two tab pages, enrolled courses and finished courses, in a ViewPager bound to a
 * SlidingTabLayout. initData builds the two fragments once and stores them in mFragments. The
 * adapter then serves the page count, the page titles and the pages themselves by index from
 * mFragments and mTitles. For that reason the two lists must stay the same length and in the same
 * order.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;
import com.melmenia.lykj_button.common.BaseFragment;
import com.melmenia.lykj_button.ui.activity.plus.fragment.EnrollCourseFragment;
import com.melmenia.lykj_button.ui.activity.plus.fragment.StopCourseFragment;

import java.util.ArrayList;

/**
 * 我的课程 报名的课程  结束的课程
 */
public class MyCourseActivity extends BaseActivity {

    private ViewPager vp;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, matched by index to the fragments in mFragments.
     */
    private final String[] mTitles = {"已报名", "已结束"};

    @Override
    public int initLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    public void initView() {
        setHeader("我的课程");
        vp = (ViewPager) getView(R.id.view_pager);
    }

    @Override
    public void initData() {
        mFragments.add(new EnrollCourseFragment());
        mFragments.add(new StopCourseFragment());

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout) getView(R.id.book_Tab);
        // This is called after setAdapter because the tab layout builds its tabs from the pager,
        // which must already have its adapter.
        tabLayout.setViewPager(vp, mTitles);
        // With only two pages, this limit keeps both fragments alive, so switching tabs never
        // rebuilds either one.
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

    }

    /**
     * A non-static inner class, so it can read the activity's fragment and title lists directly.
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
            // Returns the prebuilt instances rather than creating a new fragment for each request.
            return mFragments.get(position);
        }
    }

}
