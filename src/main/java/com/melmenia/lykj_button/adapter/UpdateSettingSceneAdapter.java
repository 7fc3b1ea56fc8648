package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingSceneBean;

import java.util.List;

/**
 * Grid of the scene categories on the older demand setting screen; a tap goes to the listener.
 */
public class UpdateSettingSceneAdapter extends UpdateSettingAdapter<UpdateSettingSceneBean> {
    private final OnSceneCheckedListener listener;

    public UpdateSettingSceneAdapter(Context context, List<UpdateSettingSceneBean> data, OnSceneCheckedListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    void onChecked(int position, boolean isChecked, int id) {
        listener.onSceneCheckedListener(position, isChecked, id);
    }

    public interface OnSceneCheckedListener {
        void onSceneCheckedListener(int position, boolean isChecked, int id);
    }
}
