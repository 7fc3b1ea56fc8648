/*
 * Binds DemandSideListBean items to item_wait_order rows, keeping a reference to the caller's list
 * for the count, the items and position-based ids. getView reuses the holder from a recycled row's
 * tag, or inflates and tags a new row. It then loads the user's picture and fills in order number,
 * title, start and end dates, price and address.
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
import com.melmenia.lykj_button.ben.DemandSideListBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class DemandSideAdapter extends BaseAdapter {
    List<DemandSideListBean>data;
    Context context;
    ViewHolder holder;
    public DemandSideAdapter(Context context,List<DemandSideListBean> demandData) {
        super(context);
        this.context=context;
        data=demandData;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wait_order,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The user's image path is used as it is when it already holds the host prefix; otherwise
        // the prefix is put in front of it, and failed loads show icon_loadimage. Both getUser and
        // its getImg must be non-null here.
        if(data.get(position).getUser().getImg().contains("http://img-host.example")) {
            Glide.with(context).load(data.get(position).getUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
        }else {
            Glide.with(context).load("http://img-host.example"+data.get(position).getUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
        }
        holder.orderNum.setText("订单编号："+data.get(position).getOrder_no());//订单编号
        holder.theatra.setText(data.get(position).getTitle());//剧场名
        // Only the part before the first space is kept, and its dashes become dots, so "YYYY-MM-DD
        // hh:mm" shows as "YYYY.MM.DD". A value with no space is kept whole before the dash
        // replacement, and getStart_at and getEnd_at must not be null.
        String[] startTimes = data.get(position).getStart_at().split(" ");
        String startTime =startTimes[0].replace("-", ".");
        holder.startDate.setText("档期:" +startTime  );
        String[] endTimes = data.get(position).getEnd_at().split(" ");
        String endTime =endTimes[0].replace("-", ".");
        // The end date is shown without a label, unlike the start date.
        holder.endDate.setText( endTime);
        holder.money.setText(data.get(position).getPrice());//出价
        holder.address.setText(data.get(position).getAddress());//剧院地址

        return convertView;
    }

    /**
     * Resolves the six text views and the icon once per inflated row, so rebinding a recycled row
     * needs no further lookups.
     */
    class ViewHolder{
        TextView orderNum,theatra,startDate,endDate;
        TextView money,address;
        ImageView imageView;
        private ViewHolder(View convertView){
            orderNum=(TextView)getView(convertView,R.id.item_wait_order_num);
            theatra=(TextView)getView(convertView,R.id.item_wait_order_theatre);
            startDate=(TextView)getView(convertView,R.id.item_wait_order_start_date);
            endDate=(TextView)getView(convertView,R.id.item_wait_order_end_date);
            money=(TextView)getView(convertView,R.id.item_wait_order_money);
            address=(TextView)getView(convertView,R.id.item_wait_order_address);
            imageView=(ImageView)getView(convertView,R.id.item_wait_order_icon);
        }
    }
}
