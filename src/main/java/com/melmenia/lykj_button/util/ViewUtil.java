package com.melmenia.lykj_button.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melmenia.lykj_button.view.MyGridView;

/**
 * Heights of lists and grids that sit inside a scrolling view, measured from their rows, for callers to set
 * on the view's layout params.
 */
public class ViewUtil {

    /** The height of all the list's rows and the dividers between them. */
    public static int setListViewHeightBasedOnChildren1(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /** The height of all the grid's rows, with its own number of columns. */
    public static int setGridViewHeightBasedOnChildren1(MyGridView gridView) {
        return calGridViewWidthAndHeigh(Math.max(1, gridView.getNumColumns()), gridView);
    }

    /** The height of all the grid's rows when it has numColumns columns: each row is as tall as its tallest item. */
    public static int calGridViewWidthAndHeigh(int numColumns, MyGridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            int rowHeight = 0;
            for (int j = i; j < Math.min(i + numColumns, adapter.getCount()); j++) {
                View item = adapter.getView(j, null, gridView);
                item.measure(0, 0);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
            rows++;
        }
        return totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
    }
}
