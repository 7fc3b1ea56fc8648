package com.melmenia.lykj_button.ui.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * 搜索联想列表
 */
public class SearchAdapter extends MyBaseAdapter<SearchBean> {

    public SearchAdapter(Context context, List<SearchBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflate(R.layout.item_sort);
        }
        TextView name = getView(view, R.id.item_name);
        name.setText(getItem(position).getContent());
        return view;
    }
}
