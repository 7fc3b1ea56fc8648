/*
 * Binds service comments into item_ss_comm rows. Each row shows the commenting user's avatar,
 * loaded with Glide into a circular image view, along with the user's name, the creation time and
 * the comment text. Views are looked up by id on each bind through the base adapter's helper.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.ServiceDetailCommentFrgBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 服务详情的评价列表
 */
public class ServiceDetailCommentFrgAdapter extends MyBaseAdapter<ServiceDetailCommentFrgBean> {

    public ServiceDetailCommentFrgAdapter(Context context, List<ServiceDetailCommentFrgBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflate(R.layout.item_ss_comm);
        }
        ServiceDetailCommentFrgBean bean = getItem(position);
        // Uses its own server prefix; getUser must be non-null for every comment, since both the
        // avatar path and the shown name come from it.
        Glide.with(getContext()).load("http://backend.example" + bean.getUser().getImg()).error(R.mipmap.icon_loadimage)
                .into((CircleImageView) getView(view, R.id.circle_img));
        ((TextView) getView(view, R.id.phone)).setText(bean.getUser().getName());
        ((TextView) getView(view, R.id.date)).setText(bean.getCreated_at());
        ((TextView) getView(view, R.id.comment)).setText(bean.getContent());
        return view;
    }
}
