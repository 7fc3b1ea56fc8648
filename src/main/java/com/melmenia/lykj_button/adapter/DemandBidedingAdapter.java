/*
 * Binds a list of DemandBiddingData items to rows of the item_wait_order layout. The count, items
 * and ids come straight from the list passed to the constructor, which is held rather than copied.
 * getView either inflates a new row and tags it with its ViewHolder, or reads the holder back from
 * a recycled row's tag. It then fills in the picture, order number, theatre, address, bid and both
 * dates.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DemandBiddingData;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class DemandBidedingAdapter extends BaseAdapter {
    List<DemandBiddingData>data;
    Context context;
    ViewHolder holder;
    public DemandBidedingAdapter(Context context, List<DemandBiddingData> bidingData) {
        super(context);
        this.context=context;
        data=bidingData;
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
        // Only a freshly inflated row gets its holder as a tag, so every row this adapter creates
        // must keep that tag for the else branch to work.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wait_order,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // An image path that already contains the host prefix is loaded as it is. Any other path
        // gets the prefix put in front, e.g. "/a.png" becomes the prefix followed by "/a.png". A
        // failed load shows icon_loadimage, and getImage must not be null.
        if(data.get(position).getImage().contains("http://img-host.example")) {
            Glide.with(context).load(data.get(position).getImage()).error(R.mipmap.icon_loadimage).into(holder.imageView);
        }else {
            Glide.with(context).load("http://img-host.example"+data.get(position).getImage()).error(R.mipmap.icon_loadimage).into(holder.imageView);
        }
        holder.orderNum.setText("订单编号："+data.get(position).getOrderNum());//订单编号
        holder.theatra.setText(data.get(position).getTheatre());//剧场名
        holder.address.setText(data.get(position).getAddress());//剧院地址
        holder.money.setText(data.get(position).getMoney());//出价
        // Turns a date written with the 年, 月 and 日 markers into dotted form, e.g. "Y年M月D日" becomes
        // "Y.M.D". A string without the markers passes through unchanged.
        String startTime=data.get(position).getStartDate().replace("年",".").replace("月",".")
                .replace("日","");
        holder.startDate.setText("档期："+startTime);
        String endTime=data.get(position).getEndDate().replace("年",".").replace("月",".")
                .replace("日","");
        holder.endDate.setText(endTime);
        return convertView;
    }

    class ViewHolder{
        TextView orderNum,theatra,startDate,endDate;
        TextView money,address;
        CircleImageView imageView;
        private ViewHolder(View convertView){
            orderNum=(TextView)getView(convertView,R.id.item_wait_order_num);
            theatra=(TextView)getView(convertView,R.id.item_wait_order_theatre);
            startDate=(TextView)getView(convertView,R.id.item_wait_order_start_date);
            endDate=(TextView)getView(convertView,R.id.item_wait_order_end_date);
            money=(TextView)getView(convertView,R.id.item_wait_order_money);
            address=(TextView)getView(convertView,R.id.item_wait_order_address);
            imageView=(CircleImageView)getView(convertView,R.id.item_wait_order_icon);
        }
    }
}
