/*
 * Lists FilterAreaLeftBean names in item_sort rows and marks the selected one. Selection lives in
 * each bean's isSelect flag, and a row's color follows that flag only when the row is bound again.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.melmenia.lykj_button.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.bean.FilterAreaLeftBean;

import java.util.List;

import ralnozo.apisdk.adapter.MyBaseAdapter;

public class SortAdapter extends MyBaseAdapter<FilterAreaLeftBean> {
    public SortAdapter(Context context, List<FilterAreaLeftBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflate(R.layout.item_sort);
            holder = new ViewHolder(view);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        FilterAreaLeftBean bean = getItem(position);
        holder.name.setText(bean.getName());
        // Both branches set a color, so a recycled row never keeps the highlight of the entry it
        // showed before.
        if(bean.isSelect()){
            holder.name.setTextColor(Color.parseColor("#f4763a"));
        }else{
            holder.name.setTextColor(getContext().getResources().getColor(R.color.mineThemeColor));
        }


        return view;
    }

    class ViewHolder {
        TextView name;

        public ViewHolder(View v) {
            // getView here is the base adapter's lookup helper, not this adapter's getView.
            this.name = getView(v, R.id.item_name);
            v.setTag(this);
        }
    }
}
