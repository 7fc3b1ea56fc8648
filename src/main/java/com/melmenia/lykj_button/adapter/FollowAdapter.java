/*
 * Binds FollowBean items to item_follow rows showing two images, a shop name, an ID line and a
 * title. Rows are recycled through the tagged ViewHolder. Each image path gets the host prefix
 * when it lacks it, before Glide loads it.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.FollowBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class FollowAdapter extends BaseAdapter {
    Context context;
    ViewHolder holder;
    List<FollowBean>data;
    public FollowAdapter(Context context, List<FollowBean> data) {
        super(context);
        this.context=context;
        this.data=data;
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
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_follow,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The header path is used as it is when it contains the host prefix; otherwise the prefix
        // goes in front, e.g. "/h.png" becomes the prefix plus "/h.png". A failed load shows
        // icon_loadimage, and getHeader must not be null.
        if(data.get(position).getHeader().contains("http://img-host.example")) {
            Glide.with(context).load(data.get(position).getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
        }else {
            Glide.with(context).load("http://img-host.example"+data.get(position).getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
        }
        holder.name.setText(data.get(position).getShopName());
        // The code value is shown after the ID label.
        holder.id.setText("ID："+data.get(position).getCode());
        holder.level.setText(data.get(position).getTitle());
        // The img path follows the same prefix rule and goes into the niukou view; getImg must not
        // be null either.
        if(data.get(position).getImg().contains("http://img-host.example")) {
            Glide.with(context).load(data.get(position).getImg()).error(R.mipmap.icon_loadimage).into(holder.niukou);
        }  else {
            Glide.with(context).load("http://img-host.example"+data.get(position).getImg()).error(R.mipmap.icon_loadimage).into(holder.niukou);
        }
        return convertView;
    }

    /**
     * Finds the two images and three text views once per inflated row through the base adapter's
     * getView helper.
     */
    class ViewHolder{
        ImageView header,niukou;
        TextView name,id,level;
        private ViewHolder(View convertView){
            header = (ImageView)getView(convertView, R.id.item_follow_header);
            niukou=(ImageView)getView(convertView, R.id.item_niukou);
            name = (TextView)getView(convertView, R.id.item_follow_name);
            id = (TextView)getView(convertView, R.id.item_follow_id);
            level=(TextView)getView(convertView, R.id.item_level);
        }
    }
}
