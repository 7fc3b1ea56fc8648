/*
 * Draws an order's progress steps as a vertical flow. Each row shows a step's title, time and next
 * text. The connector above the first row and the one below the last row are hidden so the line
 * starts and ends at the outer steps.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.SpeedBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * The progress steps of an order on the older order screens, in the item_flow row.
 */
public class SpeedAdapter extends MyBaseAdapter<SpeedBean> {

    public SpeedAdapter(Context context, List<SpeedBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is used; views are looked up on every bind, and every field, both
            // connectors included, is set each time so recycled rows stay correct.
            convertView = inflate(R.layout.item_flow);
        }
        SpeedBean bean = getItem(position);
        ((TextView) getView(convertView, R.id.item_flow_title)).setText(bean.getTitle());
        ((TextView) getView(convertView, R.id.item_flow_date)).setText(bean.getTime());
        ((TextView) getView(convertView, R.id.item_flow_price)).setText(bean.getNext());
        // The first row has nothing above it, so its upper connector is hidden.
        getView(convertView, R.id.item_flow_up).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // With a single step both connectors hide, since position 0 is also getCount() - 1.
        getView(convertView, R.id.item_flow_down).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
