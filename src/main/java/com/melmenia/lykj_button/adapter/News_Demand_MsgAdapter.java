/*
 * Lists messages with their title, creation time and content, keeping each row's views in a static
 * ViewHolder stored as the row tag. Tapping a row's more-text starts Act_Mine_Demand_Msg_More with
 * two extras: the date part of the creation time and the full content. The list is held by
 * reference and read directly for the count, the item and each bind.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.News_Demand_MsgBean;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Msg_More;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

/**
 * 需求/服务消息adapter: title, date and the start of the text; 查看全文 opens the whole message.
 */
public class News_Demand_MsgAdapter extends BaseAdapter {
    /**
     * Used by the click listener to build the intent and start the detail screen.
     */
    Context context;
    List<News_Demand_MsgBean.DataBean> data;

    public News_Demand_MsgAdapter(Context context, List<News_Demand_MsgBean.DataBean> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            convertView = inflate(R.layout.news_demand_msg_item);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final News_Demand_MsgBean.DataBean bean = data.get(position);
        vh.txTitle.setText(bean.getTitle());
        vh.data.setText(bean.getCreated_at());
        vh.content.setText(bean.getContent());
        // A new listener replaces the old one on every bind, so a recycled row opens the message
        // it currently shows, captured through the final bean.
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Act_Mine_Demand_Msg_More.class);
                // Only the text before the first space is sent, so a creation time written as date
                // then time passes just the date; with no space the whole string is sent.
                intent.putExtra("time", bean.getCreated_at().split(" ")[0]);
                intent.putExtra("content", bean.getContent());
                // Started from the adapter's context, which needs to be an Activity; a
                // non-activity context would require the new-task flag.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView txTitle;
        /**
         * Shows the creation time.
         */
        TextView data;
        TextView content;
        TextView more;

        private ViewHolder(View view) {
            view.setTag(this);
            txTitle = view.findViewById(R.id.tx_title);
            data = view.findViewById(R.id.data);
            content = view.findViewById(R.id.content);
            more = view.findViewById(R.id.tx_more);
        }
    }
}
