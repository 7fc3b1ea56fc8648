/*
 * Binds a list of review entries to rows of the item_evalue_center layout. Each row shows the
 * reviewer's avatar, name, review text and the date part of the creation time. getView either
 * inflates a new row and stores a ViewHolder on it as the tag, or reuses a recycled row by reading
 * that tag back. It then fills every widget from the entry at that position, loading the avatar
 * with Glide from a fixed host prefix joined to the image path the entry supplies.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.EvalueDateBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 评论中心的适配器
 */

public class EvalueCenterAdapter extends BaseAdapter {

    Context context;
    List<EvalueDateBean.DataBean> data;
    /**
     * Holder of the row being bound; getView reassigns it on each call before using it.
     */
    ViewHolder holder;

    public EvalueCenterAdapter(Context context, List<EvalueDateBean.DataBean> data) {
        super(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count follows the list handed to the constructor, which is kept by reference
        // rather than copied here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the identity of
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evalue_center, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EvalueDateBean.DataBean bean = data.get(position);
        // The avatar and the name are both reached through the entry's book and that book's
        // service user, so every entry needs both objects present.
        Glide.with(context).load("http://media-host.example" + bean.getBook().getService_user().getImg()).into(holder.imageView);
        holder.name.setText(bean.getBook().getService_user().getName());
        holder.content.setText(bean.getContent());

        String format = bean.getCreated_at();
        // Only the text before the first space is shown. A value such as "X Y" displays "X", and a
        // value with no space displays whole.
        String[] split = format.split(" ");
        holder.date.setText(split[0]);

        return convertView;
    }

    class ViewHolder {
        CircleImageView imageView;
        TextView name;
        TextView content;
        TextView date;
        LinearLayout layout;

        /**
         * Each widget is looked up once here, so later binds of a recycled row skip the view
         * search.
         */
        private ViewHolder(View view) {
            imageView = (CircleImageView) getView(view, R.id.item_evalue_center_img);
            name = (TextView) getView(view, R.id.item_evalue_center_position);
            content = (TextView) getView(view, R.id.item_evalue_center_intro);
            date = (TextView) getView(view, R.id.item_evalue_center_time);
            layout = (LinearLayout) getView(view, R.id.layout);
        }
    }
}
