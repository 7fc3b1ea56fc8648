/*
 * Binds a list of demand records into recycled list rows: each row shows an image, title, price,
 * requester name, date, address and a grab count, and its button opens the order screen. View
 * lookups are cached in a holder stored as the row's tag so a recycled row skips the lookups.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.CollectionDemandFragData;
import com.melmenia.lykj_button.ui.activity.demand.MineOrderActivity;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class CollectionDemandFragAdapter extends BaseAdapter {
    Context context;
    List<CollectionDemandFragData> data;
    /**
     * Reassigned on every getView call; it only points at the holder of the row currently being
     * bound.
     */
    ViewHolder holder;

    public CollectionDemandFragAdapter(Context context, List<CollectionDemandFragData> data) {
        super(context);
        this.context = context;
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row, which is inflated and tagged; otherwise the holder
        // saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_page_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Image paths that already contain the media host are loaded as they are; others get the
        // host prepended, so a relative "/upload/a.jpg" becomes the host followed by
        // "/upload/a.jpg". A failed load shows the fallback icon.
        if (data.get(position).getImg().contains("http://media-host.example")) {
            Glide.with(context).load(data.get(position).getImg()).error(R.mipmap.icon_loadimage).into(holder.image);
        } else {
            Glide.with(context).load("http://media-host.example" + data.get(position).getImg()).error(R.mipmap.icon_loadimage).into(holder.image);
        }
        holder.title.setText(data.get(position).getTitle());
        holder.money.setText(data.get(position).getPrice());
        holder.name.setText("需求人：" + data.get(position).getName());
        holder.date.setText(data.get(position).getCreated_at_format());
        // Null or empty addresses show placeholder text instead, so a recycled row never keeps the
        // previous address.
        if (data.get(position).getUserAddress() != null && !data.get(position).getUserAddress().equals("")) {
            holder.address.setText(data.get(position).getUserAddress());
        } else {
            holder.address.setText("暂无数据");
        }
        holder.num.setText(data.get(position).getBook_num() + "人抢单");

        // Set anew on each bind; the intent carries no extras, so every row's button opens the
        // same screen.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MineOrderActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views, each resolved once through the base adapter's getView helper when the
     * row is inflated.
     */
    class ViewHolder {

        CircleImageView image;

        TextView title;

        TextView money;

        TextView name;

        TextView date;

        TextView time;

        TextView address;

        TextView num;

        Button button;

        private ViewHolder(View view) {
            image = (CircleImageView) getView(view, R.id.item_home_icon);
            title = (TextView) getView(view, R.id.item_home_title);
            money = (TextView) getView(view, R.id.item_home_money);
            name = (TextView) getView(view, R.id.item_home_name);
            date = (TextView) getView(view, R.id.item_home_date);
            time = (TextView) getView(view, R.id.item_home_time);
            address = (TextView) getView(view, R.id.item_home_address);
            num = (TextView) getView(view, R.id.item_home_num);
            button = (Button) getView(view, R.id.item_home_order);

        }
    }
}
