package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingEquimentBean;

import java.util.List;

/**
 * Grid of the equipment categories on the demand setting screen.
 */
public class DemandSettingEquipmentAdapter extends DemandSettingAdapter<UpdateSettingEquimentBean> {
    public DemandSettingEquipmentAdapter(Context context, List<UpdateSettingEquimentBean> data) {
        super(context, data);
    }
}
