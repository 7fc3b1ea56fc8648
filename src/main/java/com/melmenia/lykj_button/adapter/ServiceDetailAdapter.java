/*
 * Lists ServiceDetailsBean.Guess entries as service cards showing a cover image, the provider's
 * avatar, name, level title and level badge, the price with its unit, the address, the
 * finished-order count and the favourable percentage. Every image path follows one rule: it is
 * loaded unchanged when it already contains the host, otherwise the host is prepended, with a
 * placeholder shown on failure. getView reaches from each entry into its user, the user's level
 * and the user's store, so all of those nested objects must be present.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.ServiceDetailsBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class ServiceDetailAdapter extends MyBaseAdapter<ServiceDetailsBean.Guess> {

    public ServiceDetailAdapter(Context context, List<ServiceDetailsBean.Guess> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflate(R.layout.item_service_detail);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // MyBaseAdapter's getItem returns the entry already typed, so no cast is needed.
        ServiceDetailsBean.Guess bean = getItem(position);
        if(bean.getImg().contains("http://service.example")){
            Glide.with(getContext()).load(bean.getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.bg);
        }else{
            Glide.with(getContext()).load("http://service.example" + bean.getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.bg);
        }

        // The user's avatar follows the same host rule as the cover image above.
        if(bean.getUser().getImg().contains("http://service.example")){
            Glide.with(getContext()).load(bean.getUser().getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.header);
        }else{
            Glide.with(getContext()).load("http://service.example" + bean.getUser().getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.header);
        }

        vh.title.setText(bean.getTitle());
        vh.address.setText(bean.getAddress());
        // The price gets the yuan suffix, so a price of 50 shows as "50元", and the unit name goes
        // in its own view.
        vh.money.setText(bean.getPrice()+"元");
        vh.unitName.setText(bean.getUnitName());
        vh.name.setText(bean.getUser().getName());
        // The level title and badge both come from the user's level object; the badge path uses
        // the same host rule.
        String title=bean.getUser().getLevel().getTitle();
        vh.degree.setText(title);
        if(bean.getUser().getLevel().getImg().contains("http://service.example")){
            Glide.with(getContext()).load(bean.getUser().getLevel().getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.detail_level_img);
        }else{
            Glide.with(getContext()).load("http://service.example" + bean.getUser().getLevel().getImg()).
                    error(R.mipmap.icon_loadimage).into(vh.detail_level_img);
        }
        // The store's finished-order count goes into the holder's price view, which the layout
        // uses for the order count.
        vh.price.setText(bean.getUser().getStore().getFinish_num());
        // The favourable share gets a percent sign, so 96 displays as "96%".
        vh.evaluate.setText(bean.getUser().getStore().getFavourable_per()+"%");
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView address;
        TextView money;
        TextView name;
        TextView price;//接单数量

        TextView degree;//服务商等级
        TextView unitName;

        TextView evaluate;
        ImageView bg,collect;
        ImageView detail_level_img;
        CircleImageView header;

        /**
         * Finds each child by id once and stores the holder as the tag so getView can reuse it.
         */
        private ViewHolder(View view) {
            title = getView(view, R.id.item_service_title);
            address = getView(view, R.id.item_service_address);
            money = getView(view, R.id.item_service_money);
            name = getView(view, R.id.item_service_name);
            price = getView(view, R.id.item_service_price);
            degree = getView(view, R.id.item_service_degree);
            unitName = getView(view, R.id.unitName);
            evaluate = getView(view, R.id.item_service_evaluate);
            bg = getView(view, R.id.item_service_bg);
            collect = getView(view, R.id.item_service_collect);
            detail_level_img= getView(view, R.id.detail_level_img);
            header = getView(view, R.id.item_service_header);
            view.setTag(this);
        }
    }
}
