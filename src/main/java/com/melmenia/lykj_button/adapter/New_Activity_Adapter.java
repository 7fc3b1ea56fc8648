/*
 * Fills item_new_activity rows from article list entries with the title and summary texts, plus a
 * picture loaded with Glide. Views are looked up on each bind through the base adapter's lookup
 * helper rather than through a holder.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.New_Activity_Bean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

/**
 * The rows of the latest articles: picture, title and summary.
 */
public class New_Activity_Adapter extends MyBaseAdapter<New_Activity_Bean.DataBean.ListBean> {

    public New_Activity_Adapter(Context context, List<New_Activity_Bean.DataBean.ListBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_new_activity);
        }
        New_Activity_Bean.DataBean.ListBean item = getItem(position);
        ((TextView) getView(convertView, R.id.item_new_title)).setText(item.getTitle());
        ((TextView) getView(convertView, R.id.item_new_desc)).setText(item.getDesc());
        // This prefix differs from the one the order and setting adapters use; the entry's image
        // path is appended to it, and a failed load falls back to the placeholder icon.
        Glide.with(getContext()).load("http://app-server.example" + item.getImg()).error(R.mipmap.icon_loadimage)
                .into((ImageView) getView(convertView, R.id.item_new_img));
        return convertView;
    }
}
