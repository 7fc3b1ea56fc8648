/*
 * Shows each ServiceSideListBean as a row of the item_wait_order layout. Count, item and id come
 * straight from the list given to the constructor, and the position doubles as the id. getView
 * inflates a row once and keeps its ViewHolder in the view's tag. On each call it refills the user
 * avatar through Glide, the order number, the title, the schedule dates, the price and the
 * address.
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
import com.melmenia.lykj_button.ben.ServiceSideListBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class ServiceSideAdapter extends BaseAdapter {

    Context context;
    List<ServiceSideListBean> data;
    /**
     * This field is shared across calls and overwritten on every getView, so it only refers to the
     * row being bound at that moment.
     */
    ViewHolder holder;
    public ServiceSideAdapter(Context context, List<ServiceSideListBean> data) {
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
    public View getView(int position, View view, ViewGroup parent) {

        if(view==null){
            // The row is inflated with no parent, and its holder is stored as the tag so a
            // recycled view skips the child lookups.
            view= LayoutInflater.from(context).inflate(R.layout.item_wait_order,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        // A path that already contains the host loads unchanged. Anything else gets the host
        // prefix prepended with no separator.
        if (data.get(position).getUser().getImg().contains("http://cdn.example")){
            Glide.with(context).load(data.get(position).getUser().getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.imageView);
        }else {
            Glide.with(context).load("http://cdn.example"+data.get(position).getUser().getImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(holder.imageView);
        }
        holder.orderNum.setText("订单编号:"+data.get(position).getOrder_no());
        holder.theatra.setText(data.get(position).getTitle());

        // Only the part before the first space is kept, and its dashes become dots, so a value
        // shaped like yyyy-MM-dd HH:mm:ss shows as yyyy.MM.dd. A value with no space is kept
        // whole, and an empty one yields an empty label. Only the start date carries the 档期:
        // label.
        String[] start=data.get(position).getStart_at().split(" ");
        String startTime=start[0].replace("-",".");
        holder.startDate.setText("档期:"+startTime);

        String[] end=data.get(position).getEnd_at().split(" ");
        String endTime=end[0].replace("-",".");
        holder.endDate.setText(endTime);
        holder.money.setText(data.get(position).getPrice());
        holder.address.setText(data.get(position).getAddress());

        return view;
    }
    class ViewHolder{

        TextView orderNum;
        TextView theatra;
        TextView startDate;
        TextView endDate;
        TextView money;
        TextView address;
        ImageView imageView;

        private ViewHolder(View view) {
            orderNum = getView(view, R.id.item_wait_order_num);
            theatra = getView(view, R.id.item_wait_order_theatre);
            startDate = getView(view, R.id.item_wait_order_start_date);
            endDate = getView(view, R.id.item_wait_order_end_date);
            money = getView(view, R.id.item_wait_order_money);
            address = getView(view, R.id.item_wait_order_address);
            imageView=getView(view,R.id.item_wait_order_icon);

        }
    }
}
