/*
 * Wraps a ViewPager with a row of dots laid over its bottom edge. setPages installs an adapter
 * that gets a fresh holder from the creator for each page. The pager's own page listener updates
 * the dots and then passes every event on to the outside listener. Auto turning is a Runnable that
 * reposts itself on a Handler while the turning flag holds; startTurning and stopTurning remove
 * pending posts so only one chain runs.
 */
package com.melmenia.lykj_button.view.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melmenia.lykj_button.view.convenientbanner.holder.CBViewHolderCreator;
import com.melmenia.lykj_button.view.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made by the holders that a CBViewHolderCreator gives, one page a data item, with a row of
 * indicator dots; startTurning moves to the next page (after the last, the first) every given milliseconds
 * until stopTurning.
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private ViewPager viewPager;
    private LinearLayout loPageTurningPoint;
    private List<ImageView> mPointViews = new ArrayList<>();
    /**
     * Two drawable ids, index 0 for the other dots and index 1 for the current one; they are kept
     * so setPages can rebuild the dots for new data.
     */
    private int[] pageIndicatorId;
    /**
     * Empty until setPages, so the adapter, the dots and the turning task all see zero pages
     * before then.
     */
    private List<?> mDatas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<?>> holderCreator;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private Handler handler = new Handler();
    private long autoTurningTime;
    private boolean turning;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            // With no pages the task neither moves nor reposts, which also keeps the modulo below
            // from dividing by zero.
            if (turning && mDatas.size() > 0) {
                // Wraps past the last page: with 3 pages, item 2 becomes (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size());
                // Reposts only after a move, so each run schedules exactly one next run.
                handler.postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // Ten dp in pixels, for example 30 at a density of 3.
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(loPageTurningPoint, params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dots are updated first, so the outside listener already sees them matching
                // the new position.
                showIndicator(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas;
        viewPager.setAdapter(new BannerPagerAdapter());
        // The dot count follows mDatas, so an indicator set before now is rebuilt for the new
        // data.
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    /** Dots for the pages: the first picture for the other pages, the second for the page shown. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        // One dot per data item; called before setPages, this makes no dots but still keeps the
        // ids.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            int padding = (int) (5 * getResources().getDisplayMetrics().density);
            pointView.setPadding(padding, 0, padding, 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        // Marks the page already shown, for which no onPageSelected arrives.
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void showIndicator(int position) {
        if (pageIndicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            // Needs at least two ids: index 1 for the dot at position and index 0 for all the
            // others.
            mPointViews.get(i).setImageResource(pageIndicatorId[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) loPageTurningPoint.getLayoutParams();
        // Passing 0 removes a rule, so only the chosen alignment stays in force;
        // ALIGN_PARENT_BOTTOM from init is kept.
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        loPageTurningPoint.setLayoutParams(params);
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Cancels a running chain first, so repeated calls do not stack moves; the first move
        // comes one interval after this call.
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // Removing the pending post ends the chain, and the cleared flag makes a run that still
        // fires do nothing.
        handler.removeCallbacks(adSwitchTask);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // No extra pages are added for wrapping, so a swipe stops at the last item, while
            // turning jumps back to item 0.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // A new holder for every page, so no holder is shared; the unchecked cast lets the
            // data item, typed Object here, reach UpdateUI.
            Holder<Object> holder = (Holder<Object>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; a page that comes back is built again by instantiateItem.
            container.removeView((View) object);
        }
    }
}
