/*
 * Shows a blocking two-choice dialog as soon as it is constructed, reusing the item_cancel_order
 * layout with the given text in its title view. Unlike CommonDialog, neither button has a default
 * action. The caller must attach both through setTvYesListener and setTvNoListener and call
 * dialogDismiss itself, because the dialog cannot be cancelled any other way.
 */
package com.melmenia.lykj_button.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

/**
 * 版本更新
 */

public class UpdateVersionDialog {

    private Context context;

    private AlertDialog dialog;
    private TextView tv_no;
    private TextView tv_yes;
    private TextView content;

    public UpdateVersionDialog(Context context, String contentStr) {
        this.context = context;
        init(contentStr);
    }

    private void init(String contentStr) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_cancel_order, null);

        dialog = new AlertDialog.Builder(context).create();
        // Neither touching outside nor the back key closes the dialog: the launch screen goes on only from its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        tv_no = (TextView) v.findViewById(R.id.no);
        tv_yes = (TextView) v.findViewById(R.id.yes);
        content = (TextView) v.findViewById(R.id.title);

        content.setText(contentStr);

        dialog.setView(v);
        dialog.show();
    }

    public void setTvYesListener(View.OnClickListener onClickListener){
        tv_yes.setOnClickListener(onClickListener);
    }
    /**
     * Until this is set the no view does nothing and the dialog stays on screen.
     */
    public void setTvNoListener(View.OnClickListener onClickListener){
        tv_no.setOnClickListener(onClickListener);
    }
    public void dialogDismiss(){
        dialog.dismiss();
    }
}
