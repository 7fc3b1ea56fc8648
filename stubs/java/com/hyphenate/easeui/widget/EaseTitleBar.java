/*
 * Stand-in for the EaseUI kit (com.hyphenate.easeui): the chat screen's title bar, a back button on
 * the left and the title.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.lykj_button.R;

public class EaseTitleBar extends RelativeLayout {
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.ease_title)).setText(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.ease_left_layout).setOnClickListener(listener);
    }
}
