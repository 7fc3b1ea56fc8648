/*
 * Binds DemandGetOrderManBean items to item_demand_get_order_man rows, relying on MyBaseAdapter
 * for the item list, getItem, getCount and inflate. getView inflates a row, whose ViewHolder tags
 * itself, or reads the holder back from a recycled row. It then writes the item's fields and
 * chooses the state label and the divider.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DemandGetOrderManBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class DemandGetOrderManAdapter extends MyBaseAdapter<DemandGetOrderManBean> {


    public DemandGetOrderManAdapter(Context context, List<DemandGetOrderManBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_demand_get_order_man);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        DemandGetOrderManBean item = getItem(position);

        vh.number.setText(item.getNumber());
        vh.title.setText(item.getTitle());
        vh.price.setText("￥"+item.getPrice());
        vh.date.setText(item.getDate());
        // States 1 and 2 both show the red 接单中 label; any other value, including 0, shows the gray
        // 已接单 label.
        if(item.getState()==1||item.getState()==2){
            //接单中
            vh.state.setTextColor(Color.RED);
            vh.state.setText("接单中");
        }else {
            //已接单
            vh.state.setTextColor(Color.GRAY);
            vh.state.setText("已接单");
        }

        // Only the last row shows its divider, e.g. with five items only position 4. Every other
        // row hides it, which also resets a recycled row that had shown it.
        if(position==getCount()-1){
            vh.divider.setVisibility(View.VISIBLE);
        }else {
            vh.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        TextView divider;
        TextView number, title, price, date, state;

        private ViewHolder(View v) {
            number=(TextView)getView(v,R.id.number);
            title=(TextView)getView(v,R.id.title);
            price=(TextView)getView(v,R.id.price);
            date=(TextView)getView(v,R.id.date);
            state=(TextView)getView(v,R.id.state);
            divider=(TextView)getView(v,R.id.item_divider);


            // The holder stores itself as the row's tag here, which is why getView never calls
            // setTag.
            v.setTag(this);
        }
    }


}
