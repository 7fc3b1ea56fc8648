/*
 * Shows NewsData entries as rows with a date, a title and a content text. The ViewHolder
 * constructor stores itself as the row's tag, and getView reads it back when a row is recycled.
 * Every bind sets all three texts, so a reused row never keeps the previous entry's text.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.NewsData;

import java.util.List;

import ralnozo.apisdk.adapter.BaseAdapter;

public class NewsAdapter extends BaseAdapter {

    Context context;
    /**
     * List held by reference and read directly by getCount and getItem.
     */
    List<NewsData> data;

    public NewsAdapter(Context context, List<NewsData> data) {
        super(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            // inflate comes from the base adapter; the new ViewHolder tags the view itself, so no
            // setTag call is needed here.
            view = inflate(R.layout.item_news);
            vh = new ViewHolder(view);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // A null or empty time, title or content clears that text view.
        if(data.get(i).getTime()!=null&&!data.get(i).getTime().equals(""))
        vh.date.setText(data.get(i).getTime());
        else vh.date.setText("");
        if(data.get(i).getTitle()!=null&&!data.get(i).getTitle().equals(""))
        vh.message.setText(data.get(i).getTitle());
        else vh.message.setText("");
        if(data.get(i).getContent()!=null&&!data.get(i).getContent().equals(""))
        vh.itemContent.setText(data.get(i).getContent());
        else vh.itemContent.setText("");
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView message;
        TextView detail;
        TextView itemContent;

        private ViewHolder(View view) {
            date = getView(view, R.id.date);
            message = getView(view, R.id.message);
            itemContent=getView(view,R.id.content);
            view.setTag(this);
        }
    }
}
