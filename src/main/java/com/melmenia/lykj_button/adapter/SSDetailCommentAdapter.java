/*
 * Lists SSDetailCommentBean comments, each row showing a fixed avatar image, a number, a date, a
 * device state and the comment text. getCount and getItem come from MyBaseAdapter, whose getItem
 * already returns the typed bean, so only getView and the holder are defined here.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.SSDetailCommentBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

public class SSDetailCommentAdapter extends MyBaseAdapter<SSDetailCommentBean> {

    public SSDetailCommentAdapter(Context context, List<SSDetailCommentBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflate(R.layout.item_ss_comm);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SSDetailCommentBean bean = getItem(position);
        // The avatar is the same bundled image for every row and is set on every bind, so recycled
        // rows all look alike.
        vh.headerImg.setImageResource(R.mipmap.icon_case_bg);
        vh.phone.setText(bean.getNumber());
        vh.date.setText(bean.getDate());
        vh.deviceState.setText(bean.getDeviceState());
        vh.comment.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        CircleImageView headerImg;
        TextView phone;
        TextView date;
        TextView deviceState;
        TextView comment;

        /**
         * Stores itself as the view's tag so getView can get it back when the row is recycled.
         */
        private ViewHolder(View view) {
            headerImg = getView(view, R.id.circle_img);
            phone = getView(view, R.id.phone);
            date = getView(view, R.id.date);
            deviceState = getView(view, R.id.device_state);
            comment = getView(view, R.id.comment);
            view.setTag(this);
        }
    }

}
