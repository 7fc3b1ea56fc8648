/*
 * A CoordinatorLayout that detects vertical swipes. onTouchEvent records the finger's y on
 * ACTION_DOWN. On ACTION_UP it compares that with the release y and calls the optional
 * ScollListener when the distance is over 50 pixels.
 */
package com.melmenia.lykj_button.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyCoordinglayout extends CoordinatorLayout {
    float y1 = 0;
    float y2 = 0;
    private ScollListener listener;

    public MyCoordinglayout(Context context) {
        super(context);
    }

    public MyCoordinglayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinglayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ScollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            y1 = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                y2 = ev.getY();
                // Screen y grows downward, so a finger moving up gives y1 > y2. For example, down
                // at 300 and up at 200 gives 100 > 50, which fires onScollUpEvent. A move of 50 or
                // less fires nothing.
                if (y1 - y2 > 50) {
                    listener.onScollUpEvent();
                } else if (y2 - y1 > 50) {
                    listener.onScollDownEvent();
                }
            }
        }
        // The event is always passed on to CoordinatorLayout, and its result is returned
        // unchanged.
        return super.onTouchEvent(ev);
    }

    public interface ScollListener {
        void onScollUpEvent();

        void onScollDownEvent();
    }
}
