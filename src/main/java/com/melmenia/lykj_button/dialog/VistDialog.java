/*
 * Bottom-anchored picker dialog that fills a wheel with display names. When the dialog_txtCancle
 * view is clicked, it maps the selected name back to an id from the matching VistBean list and
 * hands both to the VistDialogBack callback. The boolean given at construction decides whether
 * names are matched against unit names or person names.
 */
package com.melmenia.lykj_button.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ben.VistBean;

import java.util.List;

import ralnozo.apisdk.common.BaseDialog;
import ralnozo.apisdk.view.MyWheelView;

/**
 * 选择拜访单位的dialog
 */

public class VistDialog extends BaseDialog {

    private MyWheelView mwvSex;
    private List<String> datas;
    private VistDialogBack back;
    boolean backStatic;
    List<VistBean> data;

    public VistDialog(Context mContext, List<String> datas, boolean statics, List<VistBean> data, VistDialogBack back) {
        super(mContext);
        this.datas = datas;
        this.back = back;
        this.backStatic=statics;
        this.data = data;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dilog_vist;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.BOTTOM);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.dialog_txtSure);
        setOnClickListener(R.id.dialog_txtCancle);
        mwvSex = (MyWheelView) getView(R.id.dialog_mwvSex);
    }

    @Override
    protected void initData() {
        mwvSex.setLineColor(getContext().getResources().getColor(R.color.bg_gray));
        mwvSex.setItems(datas);
        mwvSex.setSeletion(0);
    }

    @Override
    protected void onViewClick(View v) {
        // dismiss runs before the switch, so either button closes the dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_txtCancle:
                // Stays null when no bean matches the selected name; the loop does not break, so
                // with duplicate names the last match wins. Example: beans A→1, B→2, A→3 with "A"
                // selected give id 3.
                String id=null;
                // true matches on unit name and returns the unit id; false matches on person name
                // and returns the person id.
                if(backStatic){
                    for(int i=0;i<data.size();i++){
                        if(data.get(i).getUnit_name().equals(mwvSex.getSelectedItem())){
                            id=data.get(i).getUnit_id();
                        }
                    }
                }else {
                    for(int i=0;i<data.size();i++){
                        if(data.get(i).getPerson_name().equals(mwvSex.getSelectedItem())){
                            id=data.get(i).getPerson_id();
                        }
                    }
                }
                back.onBack(mwvSex.getSelectedItem(),id);
                break;
            case R.id.dialog_txtSure:
                dismiss();
                break;
        }
    }

    public interface VistDialogBack{
        void onBack(String name,String id);
    }
}
