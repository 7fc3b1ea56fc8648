/*
 * Fills the right column of an area filter with named rows. A selected row shows its check image
 * and an accent text color, while other rows hide the image and use the theme color. Rows are
 * recycled through the ViewHolder kept as the view's tag.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class FilterRightAdapter extends MyBaseAdapter<FilterAreaLeftBean> {
    public FilterRightAdapter(Context context, List<FilterAreaLeftBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_filter_right);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FilterAreaLeftBean bean = getItem(position);
        holder.name.setText(bean.getName());
        // Every branch sets both the text color and the image visibility, so a recycled row never
        // keeps the previous item's look.
        if (bean.isSelect()) {
            holder.img.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.parseColor("#f4763a"));
        } else {
            holder.name.setTextColor(getContext().getResources().getColor(R.color.mineThemeColor));
            // GONE rather than INVISIBLE, so unselected rows give up the space the check image
            // would take.
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView img;

        /**
         * The holder tags the view so that the recycled path in getView can fetch it without new
         * lookups.
         */
        public ViewHolder(View v) {
            name = getView(v, R.id.item_right_name);
            img = getView(v, R.id.item_right_check);
            v.setTag(this);
        }
    }
}
