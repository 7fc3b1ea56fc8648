/*
 * Binds DemandTypeBean rows into item_demand_type with a holder. The ViewHolder constructor looks
 * the three views up once and stores itself as the row's tag. getView reads it back for recycled
 * rows.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DemandTypeBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * 需求类型：图片、名称、说明
 */
public class DemandTypeAdapter extends MyBaseAdapter<DemandTypeBean> {

    public DemandTypeAdapter(Context context, List<DemandTypeBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.item_demand_type);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DemandTypeBean bean = getItem(position);
        // Here getImg is a drawable resource id, not a path, so it is set directly with no image
        // loading.
        holder.img.setImageResource(bean.getImg());
        holder.name.setText(bean.getName());
        holder.desc.setText(bean.getDesc());
        return view;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView desc;

        ViewHolder(View v) {
            img = getView(v, R.id.item_demand_type_img);
            name = getView(v, R.id.item_demand_type_name);
            desc = getView(v, R.id.item_demand_type_desc);
            // getView depends on this tag to cast getTag back on reuse; without it a recycled row
            // would give a null holder.
            v.setTag(this);
        }
    }
}
