/*
 * Lists filter choices as single text cells and marks chosen ones through the text view's selected
 * state. getView reuses recycled rows through the ViewHolder tag. It takes each cell's text from
 * the item's name and copies the item's select flag onto the view.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.NewFilterBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class FilterAgeAdapter extends MyBaseAdapter<NewFilterBean> {

    private OnFileDeleteListener listener;

    public FilterAgeAdapter(Context context, List<NewFilterBean> data) {
        super(context, data);
    }

    public void setListener(OnFileDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = inflate(R.layout.item_filter_cell);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        NewFilterBean item = getItem(position);
        holder.name.setText(item.getName());
        // Both branches set the state because a recycled cell keeps whatever selection it had for
        // its previous item.
        if(item.isSelect()) {
            holder.name.setSelected(true);
        } else {
            holder.name.setSelected(false);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;

        /**
         * The holder tags the view itself, which the recycled branch of getView relies on to find
         * it again.
         */
        public ViewHolder(View v) {
            name = getView(v, R.id.tv);
            v.setTag(this);
        }
    }

    public interface OnFileDeleteListener {
        void onFileDeleteListener(int position);
    }
}
