/*
 * Builds one TextView per tag in setTags and places the tags left to right, starting a new row
 * when the next tag would pass the right padding. onMeasure and onLayout run the same wrapping
 * walk: the first to total the height, the second to place children by their measured sizes. The
 * two loops must stay identical or the placed rows will not match the measured height.
 */
package com.melmenia.lykj_button.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import java.util.List;

/**
 * Tags laid out in rows that wrap; tapping a tag deletes it, which the listener is told.
 */
public class MyTagGroup extends ViewGroup {
    private final int spacing;
    private OnTagChangeListener listener;

    public interface OnTagChangeListener {
        void onAppend(MyTagGroup tagGroup, String tag);

        void onDelete(MyTagGroup tagGroup, String tag);
    }

    public MyTagGroup(Context context) {
        this(context, null);
    }

    public MyTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six dp in pixels, for example 18 at a density of 3; it separates tags, separates rows
        // and sizes the tag padding.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Replaces any earlier tags instead of adding to them; an empty list leaves the group
        // empty.
        removeAllViews();
        for (final String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
            view.setBackgroundResource(R.drawable.tag_bg);
            view.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at tap time, so one set after setTags still hears
                        // the tap; the view itself stays until the tags are set again.
                        listener.onDelete(MyTagGroup.this, tag);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the row already holds a tag, so a tag wider than the row still gets
            // a row of its own. With width 300, no padding and spacing 18, tags 120 and 150 wide
            // fit one row: the second starts at 138 and ends at 288.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
