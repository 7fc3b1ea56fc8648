package com.melmenia.lykj_button.adapter;

import android.content.Context;

import com.melmenia.lykj_button.bean.UpdateSettingSceneBean;

import java.util.List;

/**
 * Grid of the scene categories on the demand setting screen.
 */
public class DemandSettingSceneAdapter extends DemandSettingAdapter<UpdateSettingSceneBean> {
    public DemandSettingSceneAdapter(Context context, List<UpdateSettingSceneBean> data) {
        super(context, data);
    }
}
