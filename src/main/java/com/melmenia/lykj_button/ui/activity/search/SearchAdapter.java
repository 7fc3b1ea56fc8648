/*
 * Shows each SearchBean's text in one row of item_search, reusing a recycled row when the list
 * passes one in.
 */
package com.melmenia.lykj_button.ui.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * The suggestions of the search page, one text row each.
 */
public class SearchAdapter extends MyBaseAdapter<SearchBean> {

    public SearchAdapter(Context context, List<SearchBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_search);
        }
        // Set on every call, since a reused row still holds the text of the item it showed before.
        TextView content = getView(convertView, R.id.search_item_content);
        content.setText(getItem(position).getContent());
        return convertView;
    }
}
