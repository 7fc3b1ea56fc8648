/*
 * Shows a one-button prompt as soon as it is constructed, with the given text in the layout's
 * prompt_contact view. The prompt_select view has no listener until setTvYesListener is called. No
 * button closes the dialog by itself, so the caller closes it through dialogDismiss.
 */
package com.melmenia.lykj_button.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

/**
 * 真人提示框
 */

public class RealPromptDialog {

    private Context context;

    private AlertDialog dialog;
    private TextView tv_yes;
    private TextView content;

    public RealPromptDialog(Context context,String contentStr) {
        this.context = context;
        init(contentStr);
    }

    private void init(String contentStr) {
        // Inflated with a null parent, so the root view's layout parameters are not applied from
        // any parent.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.dialog_real, null);

        dialog = new AlertDialog.Builder(context).create();
        tv_yes = (TextView) v.findViewById(R.id.prompt_select);
        content = (TextView) v.findViewById(R.id.prompt_contact);

        content.setText(contentStr);

        dialog.setView(v);
        dialog.show();
    }

    public void setTvYesListener(View.OnClickListener onClickListener){
        tv_yes.setOnClickListener(onClickListener);
    }
    public void dialogDismiss(){
        dialog.dismiss();
    }
}
