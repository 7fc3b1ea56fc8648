package com.melmenia.lykj_button.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.dialog.LoadingDialog;

/**
 * The frame of a screen, shared by BaseActivity and BaseFragment: a header bar (back on the left,
 * title, an icon or a text on the right) above the content, a progress view over the content, and
 * the loading dialog.
 */
class Frame {
    final View root;
    private final View header, content, loading;
    private final TextView title, rightTxt;
    private final ImageView left, right;
    private final Context context;
    private LoadingDialog loadingDialog;

    /** Inflates the frame with the content layout in it; the header's buttons call the two listeners. */
    Frame(Context context, ViewGroup parent, int layoutId, View.OnClickListener onLeft, View.OnClickListener onRight) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.activity_base, parent, false);
        header = root.findViewById(R.id.base_header);
        left = root.findViewById(R.id.header_left);
        title = root.findViewById(R.id.header_title);
        right = root.findViewById(R.id.header_right);
        rightTxt = root.findViewById(R.id.header_right_txt);
        loading = root.findViewById(R.id.base_loading);
        ViewGroup frame = root.findViewById(R.id.base_content);
        content = LayoutInflater.from(context).inflate(layoutId, frame, false);
        frame.addView(content, 0);
        left.setOnClickListener(onLeft);
        right.setOnClickListener(onRight);
        rightTxt.setOnClickListener(onRight);
    }

    void showHeader(boolean show) {
        header.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setTitle(CharSequence text) {
        title.setText(text);
    }

    void setTitle(int textId) {
        title.setText(textId);
    }

    void setRightIcon(int iconId) {
        if (iconId != 0) {
            right.setImageResource(iconId);
            right.setVisibility(View.VISIBLE);
        }
    }

    /** A text on the right; 0 for none. */
    void setRightTxt(int textId) {
        if (textId != 0) {
            rightTxt.setText(textId);
            rightTxt.setVisibility(View.VISIBLE);
        }
    }

    void hideBack() {
        left.setVisibility(View.INVISIBLE);
    }

    void showLoading() {
        content.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
    }

    void showContent() {
        loading.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    void showDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show(message);
    }

    void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
