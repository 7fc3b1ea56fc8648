package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingPersonBean;

import java.util.List;

/**
 * Grid of the person categories on the older demand setting screen; a tap goes to the listener.
 */
public class UpdateSettingPersonAdapter extends UpdateSettingAdapter<UpdateSettingPersonBean> {
    private final OnPersonCheckedListener listener;

    public UpdateSettingPersonAdapter(Context context, List<UpdateSettingPersonBean> data, OnPersonCheckedListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    void onChecked(int position, boolean isChecked, int id) {
        listener.onPersonCheckedListener(position, isChecked, id);
    }

    public interface OnPersonCheckedListener {
        void onPersonCheckedListener(int position, boolean isChecked, int id);
    }
}
