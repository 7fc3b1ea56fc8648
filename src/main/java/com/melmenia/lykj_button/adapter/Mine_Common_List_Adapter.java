/*
 * Binds SideBean orders into rows, caching the seven views in a ViewHolder kept as each row's tag.
 * The title given at construction is fixed for the adapter's life, and it picks the branch for the
 * last text line on each bind. The picture, order number, title, both dates and the price are set
 * on every bind, so a recycled row never keeps an earlier order's text.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.SideBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * Rows of the personal centre's order lists (demand side and service side) in the shared
 * item_wait_order layout; the bidding list shows how many bid where the others show the content.
 */
public class Mine_Common_List_Adapter extends MyBaseAdapter<SideBean> {

    /**
     * Compared by exact string with 需求竞价 in getView; any other value, null included, takes the
     * content branch.
     */
    private String title;

    public Mine_Common_List_Adapter(Context context, List<SideBean> data, String title) {
        super(context, data);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_wait_order);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SideBean bean = getItem(position);
        // The header path is appended to the fixed server prefix; a failed load shows the
        // placeholder icon.
        Glide.with(getContext()).load("http://api.example" + bean.getHeader()).error(R.mipmap.icon_loadimage).into(holder.icon);
        holder.orderNum.setText("订单编号：" + bean.getOrderNo());
        holder.theatre.setText(bean.getTitle());
        // Only the start date carries the 档期 label; the end date goes bare into its own view.
        holder.startDate.setText("档期:" + bean.getStart());
        holder.endDate.setText(bean.getEnd());
        holder.money.setText(bean.getPrice());
        if ("需求竞价".equals(title)) {
            // The address view is reused for the bid count, e.g. a bookNum of 3 shows 3人竞价.
            holder.address.setText(bean.getBookNum() + "人竞价");
        } else {
            holder.address.setText(bean.getContent());
        }
        return convertView;
    }

    class ViewHolder {
        TextView orderNum, theatre, startDate, endDate, money, address;
        ImageView icon;

        ViewHolder(View view) {
            orderNum = getView(view, R.id.item_wait_order_num);
            theatre = getView(view, R.id.item_wait_order_theatre);
            startDate = getView(view, R.id.item_wait_order_start_date);
            endDate = getView(view, R.id.item_wait_order_end_date);
            money = getView(view, R.id.item_wait_order_money);
            address = getView(view, R.id.item_wait_order_address);
            icon = getView(view, R.id.item_wait_order_icon);
            // Lets getView take this holder for a recycled row instead of looking the views up
            // again.
            view.setTag(this);
        }
    }
}
