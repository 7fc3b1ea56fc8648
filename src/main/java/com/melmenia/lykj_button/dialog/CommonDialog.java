/*
 * Builds and shows a confirm dialog as soon as it is constructed. The constructor inflates the
 * item_cancel_order layout, puts the given text in its title view and displays the dialog. The no
 * view always closes the dialog. The yes view does nothing until setTvYesListener attaches a
 * listener, which may call dialogDismiss to close it.
 */
package com.melmenia.lykj_button.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

public class CommonDialog {

    private Context context;

    private AlertDialog dialog;
    private TextView tv_no;
    private TextView tv_yes;
    private TextView content;

    public CommonDialog(Context context,String contentStr) {
        this.context = context;
        init(contentStr);
    }

    private void init(String contentStr) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_cancel_order, null);

        dialog = new AlertDialog.Builder(context).create();
        tv_no = (TextView) v.findViewById(R.id.no);
        tv_yes = (TextView) v.findViewById(R.id.yes);
        content = (TextView) v.findViewById(R.id.title);

        content.setText(contentStr);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(v);
        dialog.show();
    }

    /**
     * The dialog is already visible when this is called. Each call replaces the yes view's
     * previous listener.
     */
    public void setTvYesListener(View.OnClickListener onClickListener){
        tv_yes.setOnClickListener(onClickListener);
    }
    public void dialogDismiss(){
        dialog.dismiss();
    }
}
