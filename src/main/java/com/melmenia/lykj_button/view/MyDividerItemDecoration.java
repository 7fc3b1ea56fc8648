/*
 * A RecyclerView divider decoration that gives items white 1-unit lines. getDivider chooses which
 * sides to draw by whether the position is even or odd, as the class comment's remainder note
 * says.
 */
package com.melmenia.lykj_button.view;

import android.content.Context;
import android.graphics.Color;

import com.melmenia.lykj_button.view.y_divideritemdecoration.Y_Divider;
import com.melmenia.lykj_button.view.y_divideritemdecoration.Y_DividerBuilder;
import com.melmenia.lykj_button.view.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 介绍: 此添加分割线的 Type主要为了求余处理, 因为要判断itemView,
 */

public class MyDividerItemDecoration extends Y_DividerItemDecoration {

    public MyDividerItemDecoration(Context context) {
        super(context);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Even positions get right and bottom lines; odd positions get left and bottom lines.
        // Neighbours 0 and 1 therefore each draw a line along their shared edge. A negative
        // position gives a negative remainder, matches neither case, and returns null.
        switch (itemPosition % 2) {
            case 0:
                divider = new Y_DividerBuilder()
                        .setRightSideLine(true, Color.WHITE, 1f, 0f, 0f)
                        .setBottomSideLine(true, Color.WHITE, 1f, 0f, 0f)
                        .create();
                break;
            case 1:
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, Color.WHITE, 1f, 0f, 0f)
                        .setBottomSideLine(true, Color.WHITE, 1f, 0f, 0f)
                        .create();
                break;
        }
        return divider;
    }
}
