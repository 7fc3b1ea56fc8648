/*
 * Shows three full-screen guide pictures in a ViewPager and reveals the enter button once the last
 * one is selected. A tap on that button stores the app's versionCode under "version" in the
 * "first" preferences. It then opens LoginActivity and finishes, so this screen leaves the back
 * stack.
 */
package com.melmenia.lykj_button.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.common.BaseActivity;

/**
 * Guide pages, shown once for each version of the app; the last page leads to the log-in.
 */
public class SplashActivity extends BaseActivity {
    /**
     * The pager's count and the last-page test both come from this array's length, so adding a
     * picture also moves where the enter button appears: with three pictures it shows on position
     * 2.
     */
    private static final int[] PAGES = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    private View enter;

    @Override
    public int initLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    public void initView() {
        hideHeader();
        // Kept in a field because the page listener toggles it; getViewAndClick also routes its
        // taps to onViewClick.
        enter = getViewAndClick(R.id.splash_enter);
        ViewPager pager = getView(R.id.splash_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its object by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(context);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A new ImageView is made on each call, and destroyItem removes it again when the
                // pager lets the page go.
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown only on the last position; paging back from it hides the button again.
                enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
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
        if (v.getId() == R.id.splash_enter) {
            try {
                // If the package info can't be read, nothing is stored, but the user still goes on
                // to the log-in below.
                int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                SharedPreferences.Editor first = getSharedPreferences("first", MODE_PRIVATE).edit();
                first.putInt("version", version).apply();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            startAct(LoginActivity.class);
            finish();
        }
    }
}
