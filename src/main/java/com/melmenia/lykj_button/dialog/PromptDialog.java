/*
 * Inflates the prompt layout into an AlertDialog, fills in the message text and shows it as soon
 * as the object is constructed, so callers attach the button listener afterwards and close it
 * through dialogDismiss.
 */
package com.melmenia.lykj_button.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

/**
 * 提示文字弹出框Dialog
 */
public class PromptDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView tv_yes;
    private TextView content;

    public PromptDialog(Context context, String con){
        this.context = context;
        init(con);
    }

    /**
     * 初始化
     */
    private void init(String con){
        // Inflated with a null parent because the view is handed to the dialog through setView
        // rather than attached to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        dialog = new AlertDialog.Builder(context).create();
        tv_yes = (TextView) view.findViewById(R.id.prompt_select);
        content = (TextView) view.findViewById(R.id.prompt_contact);
        content.setText(con);
        dialog.setView(view);
        dialog.show();
    }


    /**
     * 点击选择事件
     */
    public void setTvYesListener(View.OnClickListener listener){
        tv_yes.setOnClickListener(listener);
    }

    /**
     * 退出对话框
     */
    public void dialogDismiss() {
        dialog.dismiss();
    }
}
