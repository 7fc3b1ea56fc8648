/*
 * A bottom-gravity dialog for one list item. The constructor stores the item's position, and
 * initView registers the edit, delete and layout_re clicks. onViewClick dismisses before handing
 * the stored position to the OnClick callback.
 */
package com.melmenia.lykj_button.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.common.BaseDialog;

public class MyDemand_Dialog extends BaseDialog {

    private OnClick onClick;
    private  int pos;
    public MyDemand_Dialog(Context context, OnClick onClick, int pos) {
        super(context);
        this.onClick = onClick;
        // pos has no setter, so it stays fixed for the dialog's life and is passed back unchanged.
        // Each item needs its own dialog.
        this.pos = pos;

    }

    @Override
    protected int initLayoutId() {
        return R.layout.my_demand_down_dialog;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1.f, -2.f, Gravity.BOTTOM);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.dialog_edit);
        setOnClickListener(R.id.dialog_delete);
        setOnClickListener(R.id.layout_re);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            // layout_re only closes the dialog and calls nothing back.
            case R.id.layout_re:
                dismiss();
                break;
            case R.id.dialog_edit:
                dismiss();
                onClick.edit(pos);
                break;
            case R.id.dialog_delete:
                dismiss();
                onClick.deleted(pos);
                break;
        }
    }

    public interface OnClick{
        void edit(int position);
        void deleted(int position);
    }
}
