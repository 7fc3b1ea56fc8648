/*
 * Wraps one Dialog with a message line that stays up while work runs; the same dialog is reused,
 * and each show call replaces the text.
 */
package com.melmenia.lykj_button.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

/**
 * A progress dialog with a message, shown while a request runs.
 */
public class LoadingDialog {

    private final Dialog dialog;
    private final TextView message;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        // A touch outside the dialog leaves it open.
        dialog.setCanceledOnTouchOutside(false);
        message = dialog.findViewById(R.id.loading_message);
    }

    public void show(String text) {
        message.setText(text);
        dialog.show();
    }

    public void dismiss() {
        // Skipped when the dialog is not up, so a repeated call or one before show does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
