/*
 * A confirm/cancel dialog that builds and shows itself during construction. init inflates the
 * layout, sets the message and wires the no button to dismiss. The yes button does nothing until
 * setTvYesListener is called. That listener must call dialogDismiss itself if the dialog should
 * close.
 */
package com.melmenia.lykj_button.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

public class CommonDialog {
    private Context context;
    private AlertDialog dialog;
    private TextView tv_no, tv_yes,content;

    public CommonDialog(Context context, String contentStr) {
        this.context = context;
        init(contentStr);
    }

    private void init(String contentStr) {
        // The view is inflated with a null parent because AlertDialog.setView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.dia_cancel_order, null);
        dialog = new AlertDialog.Builder(context).create();
        tv_no = view.findViewById(R.id.no);
        tv_yes = view.findViewById(R.id.yes);
        content = view.findViewById(R.id.content);
        content.setText(contentStr);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        // The dialog is already showing when the constructor returns, so the yes listener is
        // attached to a visible dialog.
        dialog.show();
    }

    public void setTvYesListener(View.OnClickListener listener){
        tv_yes.setOnClickListener(listener);
    }

    public void dialogDismiss(){
        dialog.dismiss();
    }

}
