/*
 * Maps each offset the AppBarLayout reports to one of three states and calls the abstract
 * onStateChanged only when that state differs from the last one reported, so subclasses see
 * transitions rather than every scroll step.
 */
package com.melmenia.lykj_button.view;

import android.support.design.widget.AppBarLayout;

/**
 * Tells when an AppBarLayout becomes fully expanded, fully collapsed or in between; each state once.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starting at IDLE means the first in-between offset reports nothing; the first callback comes
     * on reaching EXPANDED or COLLAPSED.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // Offsets go negative as the bar collapses, so the absolute value is compared: with a
        // range of 200, -200 gives COLLAPSED and -80 gives IDLE.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
