/*
 * Binds DemandSideRefundBean items to item_wait_order rows, holding the list passed in rather than
 * copying it. A new row is inflated and tagged with its ViewHolder, and a recycled row gives its
 * holder back through the tag. Each bind compares the item's demand user id with the "userId" kept
 * in ACache for the context. It then loads the demand user's picture and fills in order number,
 * title, dates, price and address.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.DemandSideRefundBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.view.CircleImageView;

public class DemandSideRefundAdapter extends BaseAdapter {
    List<DemandSideRefundBean>data;
    Context context;
    ViewHolder holder;
    public DemandSideRefundAdapter(Context context, List<DemandSideRefundBean> demandRefundBean) {
        super(context);
        this.context=context;
        this.data=demandRefundBean;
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
            convertView=LayoutInflater.from(context).inflate(R.layout.item_wait_order,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The cached "userId" must be present and numeric, because Integer.parseInt throws
        // otherwise, and the lookup runs for every row bound. In both branches the picture is the
        // demand user's img: it is loaded as it is when it holds the host prefix, and with the
        // prefix put in front otherwise.
        if(data.get(position).getDemandUser().getId()==Integer.parseInt(ACache.get(context).getAsString("userId"))){
            //如果是需求端
            if(data.get(position).getDemandUser().getImg().contains("http://img-host.example")) {
                Glide.with(context).load(data.get(position).getDemandUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
            }else {
                Glide.with(context).load("http://img-host.example"+data.get(position).getDemandUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
            }
        }else {
            if(data.get(position).getDemandUser().getImg().contains("http://img-host.example")) {
                Glide.with(context).load(data.get(position).getDemandUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
            }else {
                Glide.with(context).load("http://img-host.example"+data.get(position).getDemandUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.imageView);
            }
            }
        holder.orderNum.setText("订单编号："+data.get(position).getOrder_no());//订单编号
        holder.theatra.setText(data.get(position).getTitle());//剧场名
        // Keeps only the text before the first space and turns its dashes into dots, e.g.
        // "YYYY-MM-DD hh:mm" shows as "YYYY.MM.DD". getStart and getEnd must not be null, and
        // getDemandUser must not be null for the picture code above.
        String[] startTimes = data.get(position).getStart().split(" ");
        String startTime =startTimes[0].replace("-", ".");
        holder.startDate.setText("档期:" +startTime  );
        String[] endTimes = data.get(position).getEnd().split(" ");
        String endTime =endTimes[0].replace("-", ".");
        // The end date is shown without a label, unlike the start date.
        holder.endDate.setText( endTime);
        holder.money.setText(data.get(position).getPrice());//出价
        holder.address.setText(data.get(position).getAddress());//剧院地址
        return convertView;
    }

    /**
     * Finds the row's views once per inflated row through the base adapter's getView helper; the
     * icon is cast to CircleImageView, so the layout must use that view there.
     */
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
