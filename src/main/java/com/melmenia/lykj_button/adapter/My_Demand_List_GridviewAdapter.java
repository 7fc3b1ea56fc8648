/*
 * Renders a list of My_Deamnd_List_Gridv items as text-only tag cells, reusing inflated cells
 * through a ViewHolder kept in the view tag. Mine_Attention_Adapter builds one of these per card
 * for its category grid.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.My_Deamnd_List_Gridv;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class My_Demand_List_GridviewAdapter extends MyBaseAdapter<My_Deamnd_List_Gridv> {


    public My_Demand_List_GridviewAdapter(Context context, List<My_Deamnd_List_Gridv> data) {
        super(context, data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflate(R.layout.my_demand_list_gridv);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        My_Deamnd_List_Gridv data = getItem(position);
        holder.tx_tag.setText(data.getTag());
        return convertView;
    }


    class ViewHolder {
        TextView tx_tag;//标签


        public ViewHolder(View view) {
            tx_tag = (TextView) view.findViewById(R.id.tx_tag);
            // The tag lets getView get the holder back from a recycled cell.
            view.setTag(this);
        }
    }
}
