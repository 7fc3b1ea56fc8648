/*
 * Shows HomeGridBean items in item_homefgt_gridview cells, each with a title, a value and a
 * picture taken from a resource id. Cells are recycled through a ViewHolder kept in the tag. On
 * first inflation, its three views are found with findViewById.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.HomeGridBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class HomeGridViewAdapter extends BaseAdapter{
    private List<HomeGridBean> data;
    Context context;
    public HomeGridViewAdapter(Context context, List<HomeGridBean> data) {
        super(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    };

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homefgt_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.home_gridView_item_title);
            viewHolder.valueTv = (TextView) convertView.findViewById(R.id.home_gridView_item_value);
            viewHolder.picIv = (ImageView) convertView.findViewById(R.id.home_gridView_item_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeGridBean info = data.get(position);
        viewHolder.titleTv.setText(info.getTitle());
        // The title colour is a fixed opaque gray in ARGB form, set again on every bind.
        viewHolder.titleTv.setTextColor(0xFF9F9F9F);

        viewHolder.picIv.setImageResource(info.getImgId());
        // Joining with "" turns the value into a String before setText, so a numeric value is
        // shown as digits rather than taken as a resource id.
        viewHolder.valueTv.setText(""+info.getValue());
        //不同数据用不同颜色表示
        if (position == 0) {
            viewHolder.valueTv.setTextColor(0xFFEE3B4C);
        } else if (position == 1) {
            viewHolder.valueTv.setTextColor(0xFFF97A4C);
        } else if (position == 2) {
            viewHolder.valueTv.setTextColor(0xFF40CAF4);
        }
        return convertView;
    }

    /**
     * Has no constructor; getView fills its fields right after inflating a cell.
     */
    private class ViewHolder {
        TextView titleTv;
        TextView valueTv;
        ImageView picIv;
    }
}
