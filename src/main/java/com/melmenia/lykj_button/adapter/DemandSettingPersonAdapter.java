package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingPersonBean;

import java.util.List;

/**
 * Grid of the person categories on the demand setting screen.
 */
public class DemandSettingPersonAdapter extends DemandSettingAdapter<UpdateSettingPersonBean> {
    public DemandSettingPersonAdapter(Context context, List<UpdateSettingPersonBean> data) {
        super(context, data);
    }
}
