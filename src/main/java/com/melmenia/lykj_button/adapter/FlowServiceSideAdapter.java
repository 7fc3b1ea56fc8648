/*
 * Renders a vertical chain of steps where each row carries a title, time and price, framed by
 * flow_up and flow_down views. Position alone sets the style: the top row is enlarged, darker and
 * lacks flow_up; the bottom row lacks flow_down and reveals the extra view; inner rows show both.
 * Rows come back through the ViewHolder tag. Each branch assigns all six properties so a recycled
 * view never carries another row's style.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.FlowSSBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class FlowServiceSideAdapter extends MyBaseAdapter<FlowSSBean> {
    public FlowServiceSideAdapter(Context context, List<FlowSSBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_flow);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For three items, position 0 lands here, position 2 in the next branch and position 1 in
        // the last. A single item matches both this test and the last-row test, but this one wins,
        // so that row shows flow_down and hides the extra view.
        if (position == 0) {
            holder.flow_up.setVisibility(View.GONE);
            holder.flow_down.setVisibility(View.VISIBLE);
            holder.flow_title.setSelected(true);
            // The first row uses 20 sp against 16 sp in the other branches, plus the darker color
            // and the selected state, so the starting step stands out.
            holder.flow_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.flow_title.setTextColor(Color.parseColor("#1f1f1f"));
            holder.view.setVisibility(View.GONE);
        } else if (position == data.size() - 1) {
            holder.flow_up.setVisibility(View.VISIBLE);
            holder.flow_down.setVisibility(View.GONE);
            holder.flow_title.setSelected(false);
            holder.flow_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.flow_title.setTextColor(Color.parseColor("#666666"));
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.flow_up.setVisibility(View.VISIBLE);
            holder.flow_down.setVisibility(View.VISIBLE);
            holder.flow_title.setSelected(false);
            holder.flow_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.flow_title.setTextColor(Color.parseColor("#666666"));
            holder.view.setVisibility(View.GONE);
        }

        // The entry is read from the base class's data list, the same list that fixes which
        // position is treated as last.
        FlowSSBean bean = data.get(position);
        holder.flow_title.setText(bean.getTitle());
        holder.flow_date.setText(bean.getTime());
        holder.flow_price.setText(bean.getPrice());

        return convertView;

    }

    class ViewHolder {
        TextView flow_up;
        TextView flow_down;
        TextView flow_title;
        TextView flow_price;
        TextView flow_date;
        TextView view;


        /**
         * Looking up all six widgets once and tagging the view lets recycled rows skip the search.
         */
        public ViewHolder(View v) {
            flow_up = getView(v, R.id.item_flow_up);
            flow_down = getView(v, R.id.item_flow_down);
            flow_title = getView(v, R.id.item_flow_title);
            flow_price = getView(v, R.id.item_flow_price);
            flow_date = getView(v, R.id.item_flow_date);
            view = getView(v, R.id.view);
            v.setTag(this);
        }
    }
}
