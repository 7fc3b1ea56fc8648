/*
 * Shows training entries in item_train rows, keeping its own list and answering count, item and
 * id, where the id is simply the position. getView binds title, sponsor, cost and image, then
 * arranges the row by the entry's is_online value. "1" shows the description and hides the
 * location block and state icon; "0" does the reverse and fills in the location. The state icon
 * then shows the loading or stopped image according to isState.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.TrainBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class TrainAdapter extends BaseAdapter {

    private Context context;
    private List<TrainBean> data;
    /**
     * One holder field is shared by all calls; it only refers to the row bound most recently.
     */
    private ViewHolder holder;

    public TrainAdapter(Context context, List<TrainBean> data) {
        super(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // With a null parent, the layout parameters on item_train's root are not applied when
            // inflating.
            view = LayoutInflater.from(context).inflate(R.layout.item_train,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        holder.title.setText(data.get(i).getTitle());
        holder.sponsor.setText("主办方：" + data.get(i).getSponsor());
        holder.cost.setText("￥" + data.get(i).getCost());
        // is_online must be non-null for equals; a value other than "1" or "0" changes no
        // visibility, so a reused row keeps its previous arrangement.
        if (data.get(i).getIs_online().equals("1")) {
            holder.layout.setVisibility(View.GONE);
            holder.state.setVisibility(View.GONE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText("简介：" + data.get(i).getDesc());
        } else if (data.get(i).getIs_online().equals("0")) {
            holder.desc.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            // Location text is written only for entries with is_online "0"; other rows leave the
            // location view's text as it was.
            holder.location.setText(data.get(i).getLocation());
        }
        // Failed image loads show icon_loadimage instead.
        Glide.with(context).load("http://media-host.example" + data.get(i).getImg()).error(R.mipmap.icon_loadimage).into(holder.img);


        // A false state gives the loading icon and a true state the stopped icon, so every bind
        // sets one.
        if (!data.get(i).isState()) {
            holder.state.setImageResource(R.mipmap.icon_enroll_loading);
        } else if (data.get(i).isState()) {
            holder.state.setImageResource(R.mipmap.icon_enroll_stop);
        }

        return view;
    }

    class ViewHolder {
        TextView title, sponsor, cost, location,desc;
        ImageView img;
        ImageView state;
        LinearLayout layout;

        /**
         * Unlike the other holders, this one does not set the tag itself; getView does that right
         * after construction.
         */
        private ViewHolder(View view){
            title=getView(view,R.id.item_train_title);
            sponsor=getView(view,R.id.item_train_sponsor);
            cost=getView(view,R.id.item_train_cost);
            location=getView(view,R.id.item_train_location);
            img=getView(view,R.id.item_train_img);
            state=getView(view,R.id.item_train_state);
            layout=getView(view,R.id.item_train_isLine);
            desc=getView(view,R.id.item_train_desc);
        }

    }
}
