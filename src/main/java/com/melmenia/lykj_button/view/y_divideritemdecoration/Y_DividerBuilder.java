/*
 * Collects up to three Y_SideLine values through chained setters and turns them into a Y_Divider
 * in create. Each setter replaces any line set before for that side, so the last call for a side
 * wins. create fills each side left unset with a line whose isHave is false, so
 * Y_DividerItemDecoration can read all three sides without null checks.
 */
package com.melmenia.lykj_button.view.y_divideritemdecoration;

/**
 * Builds a Y_Divider side by side; a side that is not set has no line.
 */
public class Y_DividerBuilder {
    private Y_SideLine leftSideLine;
    private Y_SideLine rightSideLine;
    private Y_SideLine bottomSideLine;

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.leftSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.rightSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.bottomSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        // A zero-width line with isHave false: the decoration neither draws it nor leaves room for
        // it.
        Y_SideLine none = new Y_SideLine(false, 0, 0, 0, 0);
        return new Y_Divider(leftSideLine != null ? leftSideLine : none,
                rightSideLine != null ? rightSideLine : none,
                bottomSideLine != null ? bottomSideLine : none);
    }
}
