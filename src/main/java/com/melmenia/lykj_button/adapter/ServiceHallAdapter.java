/*
 * Binds each ServiceHallBean to a recycled row of the item_service_index layout. A ViewHolder is
 * built once per inflated view, and each getView call refills every field from the bean at that
 * position. The listing image, the user's avatar and the user's level icon are loaded through
 * Glide with icon_loadimage as the error image, after each path is turned into a full address on
 * the fixed host prefix. Text shows the title, the address, the price with a 元 suffix, a unit
 * label, and the user's name, level and store figures.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.ServiceHallBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class ServiceHallAdapter extends MyBaseAdapter<ServiceHallBean> {

    public ServiceHallAdapter(Context context, List<ServiceHallBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row gets a holder whose constructor tags the view with itself, so the cast in the
        // else branch relies on each recycled view having first come through this branch.
        if (convertView == null) {

            convertView = inflate(R.layout.item_service_index);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ServiceHallBean data = getItem(position);

        //判断HTTP协议头是否存在 不存在则添加
        if (data.getImg().contains("http://cdn.example")){
            // The test is contains, not a prefix check, so a path that mentions the host anywhere
            // loads as it is. Otherwise the host prefix is prepended with no separator, so
            // /upload/a.jpg becomes the prefix directly followed by /upload/a.jpg. getImg() must
            // not be null.
            Glide.with(convertView.getContext()).load(data.getImg()).error(R.mipmap.icon_loadimage).into(holder.bg);
        }else {
            Glide.with(convertView.getContext()).load("http://cdn.example"+data.getImg()).error(R.mipmap.icon_loadimage).into(holder.bg);
        }
        holder.title.setText(data.getTitle());
        holder.address.setText(data.getAddress());
        // A price of 200 shows as 200元.
        holder.money.setText(data.getPrice()+"元");
        // A null unit, an empty one or the literal text null all fall back to /天, so the label is
        // rewritten on every bind and a recycled row keeps no old unit.
        if (data.getUnitName()!=null && !data.getUnitName().equals("") && !data.getUnitName().equals("null")){
            holder.unitName.setText(data.getUnitName());
        }else {
            holder.unitName.setText("/天");

        }

        //判断HTTP协议头是否存在 不存在则添加
        if (data.getUser().getImg().contains("http://cdn.example")){
            // The avatar follows the same host rule. The user, its level and its store are
            // dereferenced without checks, so all of them must be present.
            Glide.with(convertView.getContext()).load(data.getUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.header);
        }else {
            Glide.with(convertView.getContext()).load("http://cdn.example"+data.getUser().getImg()).error(R.mipmap.icon_loadimage).into(holder.header);
        }
        holder.name.setText(data.getUser().getName());
        String level = data.getUser().getLevel().getTitle();
        //判断HTTP协议头是否存在 不存在则添加
        if (data.getUser().getLevel().getImg().contains("http://cdn.example")){
            Glide.with(getContext()).load(data.getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(holder.detail_level_img);
        }else {
            Glide.with(getContext()).load("http://cdn.example"+data.getUser().getLevel().getImg()).error(R.mipmap.icon_loadimage).into(holder.detail_level_img);
        }

        holder.level.setText(level);

        holder.price.setText(data.getUser().getStore().getFinish_num());
        holder.evaluate.setText(data.getUser().getStore().getFavourable_per());


        return convertView;
    }

    class ViewHolder {
        TextView title;//标题
        TextView address;//地址
        TextView money;//收费

        TextView name;//名字
        TextView price;

        TextView level;//等级
        TextView evaluate;//好评

        ImageView bg;//背景图片
        ImageView collect;// 收藏

        ImageView detail_level_img;//等级图片

        CircleImageView header;//头像


        TextView unitName;//单位

        private ViewHolder(View view) {
            title = getView(view, R.id.item_service_title);
            address = getView(view, R.id.item_service_address);
            money = getView(view, R.id.item_service_money);
            name = getView(view, R.id.item_service_name);
            price = getView(view, R.id.item_service_price);
            level = getView(view, R.id.item_service_level);
            evaluate = getView(view, R.id.item_service_evaluate);
            bg = getView(view, R.id.item_service_bg);
            collect = getView(view, R.id.item_service_collect);
            detail_level_img=getView(view,R.id.item_service_level_img);

            header=getView(view,R.id.item_service_header);

            unitName=getView(view,R.id.unitName);
            view.setTag(this);
        }
    }
}
