package com.melmenia.lykj_button.view.y_divideritemdecoration;

/**
 * One side's line: whether it is drawn, its colour, its width and the space left free at its start and end,
 * in dp.
 */
public class Y_SideLine {
    public boolean isHave;
    public int color;
    public float widthDp;
    public float startPaddingDp;
    public float endPaddingDp;

    public Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
