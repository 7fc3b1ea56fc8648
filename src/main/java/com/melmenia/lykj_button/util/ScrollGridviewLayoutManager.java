package com.melmenia.lykj_button.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager whose own vertical scrolling can be turned off, for a grid inside a scrolling view.
 */
public class ScrollGridviewLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public ScrollGridviewLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
