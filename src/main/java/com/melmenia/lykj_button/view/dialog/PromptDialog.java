/*
 * A single-button message dialog that shows itself during construction with the given text. Unlike
 * CommonDialog, this class wires no button to dismiss. The caller sets the button's action through
 * setTvYesListener and calls dialogDismiss to close it.
 */
package com.melmenia.lykj_button.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

public class PromptDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView tv_yes, content;

    public PromptDialog(Context context, String contentStr) {
        this.context = context;
        init(contentStr);
    }

    private void init(String contentStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        dialog = new AlertDialog.Builder(context).create();
        tv_yes = view.findViewById(R.id.prompt_select);
        content = view.findViewById(R.id.prompt_contact);
        // contentStr goes straight to setText, so the message is fixed at construction; there is
        // no setter to change it.
        content.setText(contentStr);

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Until this is called, tapping prompt_select does nothing.
     */
    public void setTvYesListener(View.OnClickListener listener) {
        tv_yes.setOnClickListener(listener);
    }

    public void dialogDismiss() {
        dialog.dismiss();
    }

}
