package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingEquimentBean;

import java.util.List;

/**
 * Grid of the equipment categories on the older demand setting screen; a tap goes to the listener.
 */
public class UpdateSettingEquipmentAdapter extends UpdateSettingAdapter<UpdateSettingEquimentBean> {
    private final OnEquipmentCheckedListener listener;

    public UpdateSettingEquipmentAdapter(Context context, List<UpdateSettingEquimentBean> data, OnEquipmentCheckedListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    void onChecked(int position, boolean isChecked, int id) {
        listener.onEquipmentCheckedListener(position, isChecked, id);
    }

    public interface OnEquipmentCheckedListener {
        void onEquipmentCheckedListener(int position, boolean isChecked, int id);
    }
}
