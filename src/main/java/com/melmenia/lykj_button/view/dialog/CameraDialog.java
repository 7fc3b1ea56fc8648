/*
 * A bottom-gravity BaseDialog with camera, photo and cancel buttons. initView registers the three
 * clicks. onViewClick dismisses the dialog first, then calls the matching OnClickCamera method
 * that was passed to the constructor.
 */
package com.melmenia.lykj_button.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.common.BaseDialog;

public class CameraDialog extends BaseDialog {
    public CameraDialog(Context context, OnClickCamera onClickCamera) {
        super(context);
        this.onClickCamera = onClickCamera;
    }

    private OnClickCamera onClickCamera;
    @Override
    protected int initLayoutId() {
        return R.layout.dia_camera;
    }

    @Override
    protected void initWindow() {
        // The values -1 and -2 equal the MATCH_PARENT and WRAP_CONTENT layout constants.
        windowDeploy(-1.f, -2.f, Gravity.BOTTOM);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.dialog_Camera);
        setOnClickListener(R.id.dialog_Photo);
        setOnClickListener(R.id.red_cancel);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Cancel only dismisses. The other two buttons call onClickCamera without a null check, so
        // a null callback given to the constructor throws on those clicks.
        switch (v.getId()){
            case R.id.dialog_Camera:
                dismiss();
                onClickCamera.camera();
                break;
            case R.id.dialog_Photo:
                dismiss();
                onClickCamera.photo();
                break;
            case R.id.red_cancel:
                dismiss();
                break;
        }
    }

    public interface OnClickCamera{
        void camera();
        void photo();
    }
}
