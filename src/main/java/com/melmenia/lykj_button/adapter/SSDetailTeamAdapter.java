/*
 * Lists SSDetailTeamBean team members, each with an avatar, a name, an address line, an order
 * count and a good-review percentage. getView reuses rows through the holder saved in the view
 * tag, loads the avatar with Glide and formats the numbers as text.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.SSDetailTeamBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class SSDetailTeamAdapter extends MyBaseAdapter<SSDetailTeamBean> {
    public SSDetailTeamAdapter(Context context, List<SSDetailTeamBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflate(R.layout.item_ss_team);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SSDetailTeamBean bean = getItem(position);
        // contains is called on the header path, so it must not be null. A path that already
        // includes the host is loaded unchanged; otherwise the host is prepended, and the
        // placeholder icon shows if loading fails.
        if(bean.getHeaderImg().contains("http://service.example")) {
            Glide.with(getContext()).load(bean.getHeaderImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(vh.headerImg);
        }else {
            Glide.with(getContext()).load("http://service.example" + bean.getHeaderImg())
                    .error(R.mipmap.icon_loadimage)
                    .into(vh.headerImg);
        }
        vh.name.setText(bean.getName());
        vh.serviceAddr.setText(" 服务商 | " + bean.getAddress());
        // Concatenating with an empty string turns the count into text; a bare int passed to
        // setText would be taken as a string resource id.
        vh.orderCount.setText(bean.getOrderCount() + "");
        // A value of 98 displays as "98%".
        vh.goodComm.setText(bean.getGoodComment() + "%");
        return convertView;
    }

    class ViewHolder {

        ImageView headerImg;
        TextView name;
        TextView serviceAddr;
        TextView orderCount;
        TextView goodComm;

        private ViewHolder(View view) {
            headerImg = getView(view, R.id.header_img);
            name = getView(view, R.id.name);
            serviceAddr = getView(view, R.id.service_address);
            orderCount = getView(view, R.id.order_count);
            goodComm = getView(view, R.id.good_comment);
            view.setTag(this);
        }
    }
}
