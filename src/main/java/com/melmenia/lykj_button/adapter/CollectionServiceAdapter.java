/*
 * Fills recycled rows for a list of collected service records: text fields for title, store
 * address, money, name, button level, count and evaluation, plus three images loaded with Glide.
 * The base adapter supplies inflation and typed item access; the holder tags its own view in its
 * constructor, which is what lets the recycled branch read it back with getTag.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.CollectionServiceFragData;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class CollectionServiceAdapter extends MyBaseAdapter<CollectionServiceFragData> {
    public CollectionServiceAdapter(Context context, List<CollectionServiceFragData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_service_index);
            holder = new ViewHolder(convertView);
        } else {
            // Relies on the tag set in the ViewHolder constructor; without that setTag this cast
            // would yield null.
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionServiceFragData data = getItem(position);
        holder.title.setText(data.getTitle());
        holder.address.setText(data.getStoreAddress());
        holder.money.setText(data.getMoney());
        holder.name.setText(data.getName());
        //几钮扣
        holder.level.setText(data.getNiukou());
        //钮扣图片
        if (data.getImg().contains("http://media-host.example")) {
            // Each image path gets the media host prepended unless it already contains it, and
            // failures show the fallback icon; the background and header below follow the same
            // rule, all using the row's own context.
            Glide.with(convertView.getContext()).load(data.getImg()).error(R.mipmap.icon_loadimage).into(holder.detail_level_img);
        } else {
            Glide.with(convertView.getContext()).load("http://media-host.example" + data.getImg()).error(R.mipmap.icon_loadimage).into(holder.detail_level_img);
        }

        // Concatenating with an empty string turns the count into text; passing a bare int to
        // setText would be read as a string resource id instead.
        holder.num.setText(data.getNum() + "");
        holder.evaluate.setText(data.getEvalute());
        if (data.getBg().contains("http://media-host.example")) {
            Glide.with(convertView.getContext()).load(data.getBg()).error(R.mipmap.icon_loadimage).into(holder.bg);
        } else {
            Glide.with(convertView.getContext()).load("http://media-host.example" + data.getBg()).error(R.mipmap.icon_loadimage).into(holder.bg);
        }

        if (data.getHeader().contains("http://media-host.example")) {
            Glide.with(convertView.getContext()).load(data.getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
        } else {
            Glide.with(convertView.getContext()).load("http://media-host.example" + data.getHeader()).error(R.mipmap.icon_loadimage).into(holder.header);
        }

        return convertView;
    }

    class ViewHolder {

        TextView title, address, money, name, price, level, evaluate;

        ImageView bg, collect;

        ImageView detail_level_img;

        TextView num;

        CircleImageView header;

        private ViewHolder(View view) {
            title = (TextView) getView(view, R.id.item_service_title);
            address = (TextView) getView(view, R.id.item_service_address);
            money = (TextView) getView(view, R.id.item_service_money);
            name = (TextView) getView(view, R.id.item_service_name);
            price = (TextView) getView(view, R.id.item_service_price);
            level = (TextView) getView(view, R.id.item_service_level);
            evaluate = (TextView) getView(view, R.id.item_service_evaluate);
            bg = (ImageView) getView(view, R.id.item_service_bg);
            // num and price resolve to the same view id, so the count written to num is what that
            // view shows.
            num = (TextView) getView(view, R.id.item_service_price);
            collect = (ImageView) getView(view, R.id.item_service_collect);
            detail_level_img = (ImageView) getView(view, R.id.item_service_level_img);
            header = (CircleImageView) getView(view, R.id.item_service_header);
            // Tags the row here rather than in getView, so the holder is attached before getView
            // returns.
            view.setTag(this);
        }
    }
}
