/*
 * A dialog that asks for a video link. initWindow wires the cancel and confirm buttons and finds
 * the text field. onViewClick checks the trimmed input before passing it to the optional
 * OnConfirmListener. Empty or link-less input shows a toast and leaves the dialog open; every
 * other handled click closes it.
 */
package com.melmenia.lykj_button.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmenia.lykj_button.R;

import ralnozo.apisdk.common.BaseDialog;
import ralnozo.apisdk.util.MyToast;

public class InputUrlDialog extends BaseDialog {

    private Context context;
    private EditText editText;
    private OnConfirmListener listener;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String url);
    }

    public InputUrlDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dia_input_url;
    }

    @Override
    protected void initWindow() {
        getViewAndClick(R.id.tag_btn_cancel);
        getViewAndClick(R.id.tag_btn_confirm);
        // The field is looked up here, not in initView, which stays empty; onViewClick depends on
        // it being set.
        editText = (EditText) getView(R.id.editText);


    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            //确认
            case R.id.tag_btn_confirm:
                String url = editText.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    MyToast.show(context, "请输入视频链接");
                    break;
                } else {
                    if (!(url.contains("http://")) && !(url.contains("https://"))) {
                        MyToast.show(context, "请输入正确的视频链接");
                        break;
                    } else {
                        if (listener != null) {
                            listener.onConfirm(url);
                        }
                    }
                }
            // A valid confirm has no break and falls through to this case. The dialog therefore
            // closes after onConfirm, just as it does for cancel.
            default:
                dismiss();
                break;
        }
    }
}
