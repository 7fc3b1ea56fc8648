/*
 * A NestedScrollView that reports vertical swipes the same way MyCoordinglayout does. ACTION_DOWN
 * stores the start y, ACTION_UP compares it with the end y, and moves over 50 pixels call the
 * optional ScollListener. The event then still goes to normal scrolling.
 */
package com.melmenia.lykj_button.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyScrollView extends NestedScrollView {

    private ScollListener listener;
    float y1 = 0;
    float y2 = 0;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this three-argument constructor hides the vertical scroll bar; the other two
        // constructors leave it as the style sets it.
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            y1 = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                y2 = ev.getY();
                // For example, down at 400 and up at 520 gives y2 - y1 = 120, so onScollDownEvent
                // fires instead.
                if (y1 - y2 > 50) {
                    listener.onScollUpEvent();
                } else if (y2 - y1 > 50) {
                    listener.onScollDownEvent();
                }
            }
        }
        // The swipe check never consumes the event; NestedScrollView's own handling decides the
        // return value.
        return super.onTouchEvent(ev);
    }

    public void setListener(ScollListener listener) {
        this.listener = listener;
    }


    public interface ScollListener {
        void onScollUpEvent();

        void onScollDownEvent();
    }
}
