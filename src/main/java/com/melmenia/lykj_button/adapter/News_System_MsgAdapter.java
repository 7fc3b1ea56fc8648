/*
 * Shows system messages. Every row gets the fixed title "系统消息", and each DataEntity supplies its
 * created_at string and content text. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.News_System_MsgBean;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;
import ralnozo.apisdk.view.CircleImageView;

/**
 * 系统消息adapter
 */

public class News_System_MsgAdapter extends BaseAdapter {
     Context context;
    /**
     * The list reference is stored as given, so getCount reflects later changes to it.
     */
    List<News_System_MsgBean.DataEntity> data;

    public News_System_MsgAdapter(Context context, List<News_System_MsgBean.DataEntity> data) {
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
        if (null ==convertView){
            convertView = inflate(R.layout.news_system_msg_item);
            vh = new ViewHolder(convertView);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }

        News_System_MsgBean.DataEntity bean = data.get(position);
        // The title is the same for every message and does not come from the bean.
        vh.txTitle.setText("系统消息");
        String created_at = bean.getCreated_at();
        // created_at is shown exactly as the bean returns it, with no date formatting.
        vh.data.setText(created_at);
        vh.content.setText(bean.getContent());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        TextView data;
        TextView content;
        TextView txTitle;
        CircleImageView headImg;
        private ViewHolder(View view){
            // Setting the tag before the lookups has the same effect as setting it after, since
            // the lookups do not touch the tag.
            view.setTag(this);
            data= (TextView) view.findViewById(R.id.data);
            content= (TextView) view.findViewById(R.id.content);
            txTitle= (TextView) view.findViewById(R.id.tx_title);
            headImg= (CircleImageView) view.findViewById(R.id.head_img);
        }
    }
}
