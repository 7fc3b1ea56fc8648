package com.melmenia.lykj_button.view.y_divideritemdecoration;

/**
 * The lines drawn beside and under one item: each has its line or none.
 */
public class Y_Divider {
    public Y_SideLine leftSideLine;
    public Y_SideLine rightSideLine;
    public Y_SideLine bottomSideLine;

    public Y_Divider(Y_SideLine leftSideLine, Y_SideLine rightSideLine, Y_SideLine bottomSideLine) {
        this.leftSideLine = leftSideLine;
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }
}
