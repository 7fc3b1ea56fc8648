/*
 * Binds a list of HomePagerBean records into rows of a ListView, reusing each row view through a
 * ViewHolder kept in the view's tag. getView fills in the poster's name and avatar, the title,
 * price, creation text, address and grab count. It then uses ownership, booking state and the time
 * left before the start time to decide whether the row button opens the detail screen or tries to
 * take the order. Taking the order opens MineOrderActivity only when the cached "real" value is
 * "1"; otherwise a PromptDialog is built.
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
import com.melmenia.lykj_button.ben.HomePagerBean;
import com.melmenia.lykj_button.dialog.PromptDialog;
import com.melmenia.lykj_button.ui.activity.demand.DemandDetailActivity;
import com.melmenia.lykj_button.ui.activity.demand.MineOrderActivity;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.util.ACache;
import ralnozo.apisdk.util.MyUtil;
import ralnozo.apisdk.view.CircleImageView;

public class HomePageListViewAdapter extends BaseAdapter {

    /**
     * Backing list held by reference; getCount and getItem read it directly on every call.
     */
    List<HomePagerBean> data;
    Context context;
    /**
     * Holder of the row most recently bound; getView overwrites it on each call.
     */
    ViewHolder holder;

    /**
     * Reassigned with each row's address in getView, so it only ever holds the last bound row's
     * value.
     */
    String address = "";

    public HomePageListViewAdapter(Context context, List<HomePagerBean> data) {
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
        // The position itself is the id, so an id matches the same record only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and stores its holder as the tag; a recycled row reads the
        // holder back, and the values set below overwrite what the previous row showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_page_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and avatar are set only when the record has a user. An avatar path that already
        // contains the image host is loaded unchanged; any other path gets the host prepended, and
        // a failed load shows the placeholder icon.
        if (data.get(position).getUser() != null) {
            holder.name.setText("需求人："+data.get(position).getUser().getName());
            if(data.get(position).getUser().getImg().contains("http://service.example")){
                Glide.with(context).load(data.get(position).getUser().getImg()).
                        error(R.mipmap.icon_loadimage).into(holder.image);
            }else {
                Glide.with(context).load("http://service.example" + data.get(position).getUser().getImg()).
                        error(R.mipmap.icon_loadimage).into(holder.image);
            }

        }
        holder.title.setText(data.get(position).getTitle());
        holder.money.setText(data.get(position).getPrice()+"元");
        holder.date.setText(data.get(position).getCreated_at_format()+"发布");
        holder.time.setText(data.get(position).getCreated_at_format()+"发布");
        address = data.get(position).getAddress();
        holder.address.setText(address);
        holder.num.setText(data.get(position).getBook_num() + "人抢单");
        // Milliseconds from now until the parsed start time; zero or less means the start has
        // passed. It is final so the click listener uses the value computed at bind time, not at
        // click time.
        final long time = MyUtil.getStringToDate(context, data.get(position).getStartTime()) - System.currentTimeMillis();

        // Owned, already-booked or already-started rows show the detail label; only other rows
        // offer to take the order. The click handler repeats the same test, so the label and the
        // action agree.
        if (data.get(position).is_owner() || data.get(position).is_book() || time <= 0) {
            holder.button.setText("详情");
        } else {
            holder.button.setText("接单");
        }

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.get(position).is_owner() || data.get(position).is_book() || time <= 0) {
                    Intent intent = new Intent(context, DemandDetailActivity.class);
                    intent.putExtra("id", data.get(position).getId());
                    context.startActivity(intent);
                }else if("1".equals(ACache.get(context).getAsString("real"))) {
                        Intent intent = new Intent(context, MineOrderActivity.class);
                        intent.putExtra("id", data.get(position).getId());
                        context.startActivity(intent);
                }else {
                    // The dialog's confirm button only dismisses it.
                    final PromptDialog dialog=new PromptDialog(context,"您还没有开店,请访问\nwww.service.example开店并发布服务!");
                    dialog.setTvYesListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dialogDismiss();
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Looks up each row child once, using the base adapter's getView helper, so later binds skip
     * repeated lookups.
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
            image = getView(view, R.id.item_home_icon);
            title = getView(view, R.id.item_home_title);
            money = getView(view, R.id.item_home_money);
            name = getView(view, R.id.item_home_name);
            date = getView(view, R.id.item_home_date);
            time = getView(view, R.id.item_home_time);
            address = getView(view, R.id.item_home_address);
            num = getView(view, R.id.item_home_num);
            button = getView(view, R.id.item_home_order);
        }
    }
}
