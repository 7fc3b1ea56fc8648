/*
 * Fills the left column of an area filter. Each row shows a name, and a row whose item is selected
 * gets a white background while the rest get the divider color. Rows are recycled through the
 * ViewHolder stored as the view's tag.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class FilterLeftAdapter extends MyBaseAdapter<FilterAreaLeftBean> {
    public FilterLeftAdapter(Context context, List<FilterAreaLeftBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_filter_left);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FilterAreaLeftBean bean = getItem(position);
        holder.name.setText(bean.getName());
        // The background is set in both branches to reset recycled rows, so a view that last
        // showed a selected item does not stay white.
        if (bean.isSelect()) {
            holder.layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.layout.setBackgroundColor(getContext().getResources().getColor(R.color.divide_color));
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        RelativeLayout layout;

        /**
         * The holder attaches itself as the tag here, so callers only need to construct it.
         */
        public ViewHolder(View v) {
            name = getView(v, R.id.item_left_name);
            layout = getView(v, R.id.item_left_layout);
            v.setTag(this);
        }
    }
}
