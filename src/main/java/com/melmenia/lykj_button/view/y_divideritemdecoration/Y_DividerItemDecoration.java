/*
 * Asks the subclass's getDivider for each item's adapter position, leaves room for the lines in
 * getItemOffsets, and paints them as filled rectangles in onDraw. Both methods turn dp into pixels
 * through dp, so the room left and the line drawn have the same pixel width. A null divider means
 * no room and no drawing for that item.
 */
package com.melmenia.lykj_button.view.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the lines that getDivider gives for each item position beside and under that item, and leaves room
 * for them.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    /**
     * One Paint serves every line; drawLine sets its colour before each rectangle.
     */
    private Paint mPaint;

    public Y_DividerItemDecoration(Context context) {
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child that is
            // being removed, and that value goes to getDivider as it is.
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The edges include the child's margins, so the lines fall just outside the margin
            // box, in the space getItemOffsets added.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            Y_SideLine line = divider.leftSideLine;
            if (line.isHave) {
                // For example, a 2 dp left line at density 2 is a rectangle from left-4 to left in
                // pixels. Its top is moved down by the start padding and its bottom up by the end
                // padding.
                drawLine(c, line, left - dp(line.widthDp), top + dp(line.startPaddingDp),
                        left, bottom - dp(line.endPaddingDp));
            }
            line = divider.rightSideLine;
            if (line.isHave) {
                drawLine(c, line, right, top + dp(line.startPaddingDp),
                        right + dp(line.widthDp), bottom - dp(line.endPaddingDp));
            }
            line = divider.bottomSideLine;
            if (line.isHave) {
                drawLine(c, line, left + dp(line.startPaddingDp), bottom,
                        right - dp(line.endPaddingDp), bottom + dp(line.widthDp));
            }
        }
    }

    private void drawLine(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        mPaint.setColor(line.color);
        c.drawRect(left, top, right, bottom, mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(divider.leftSideLine.isHave ? dp(divider.leftSideLine.widthDp) : 0, 0,
                divider.rightSideLine.isHave ? dp(divider.rightSideLine.widthDp) : 0,
                divider.bottomSideLine.isHave ? dp(divider.bottomSideLine.widthDp) : 0);
    }

    private int dp(float value) {
        // applyDimension multiplies by the screen density, and the cast truncates: 1.5 dp at
        // density 1 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
