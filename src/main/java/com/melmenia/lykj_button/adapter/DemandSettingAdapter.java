/*
 * Displays a list of UpdateSettingItem entries as grid cells. Each cell loads the item's image
 * with Glide from a fixed server prefix plus the item's path, shows the item's name, and turns
 * activated when the item is checked. The list is held by reference, so a changed checked flag
 * shows once the grid redraws. UpdateSettingAdapter builds its cells through this getView.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.UpdateSettingItem;

import java.util.List;

/**
 * Grid of categories with their image and name; a chosen one shows selected.
 */
public class DemandSettingAdapter<T extends UpdateSettingItem> extends BaseAdapter {
    private final Context context;
    private final List<T> data;

    public DemandSettingAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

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
        if (convertView == null) {
            // Passes the parent for layout params but doesn't attach, since the grid adds the cell
            // itself; a recycled cell skips this and has every field reset below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_demand_setting, parent, false);
        }
        T item = data.get(position);
        ImageView img = convertView.findViewById(R.id.item_setting_img);
        TextView name = convertView.findViewById(R.id.item_setting_name);
        // The item's image path is appended to the fixed server prefix; a failed load shows the
        // placeholder icon.
        Glide.with(context).load("http://api.example" + item.getImg()).error(R.mipmap.icon_loadimage).into(img);
        name.setText(item.getName());
        // Set on every bind so a recycled cell never keeps the previous item's selected look.
        convertView.setActivated(item.isChecked());
        return convertView;
    }
}
