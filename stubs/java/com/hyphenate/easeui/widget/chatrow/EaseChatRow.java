/*
 * Stand-in for the EaseUI kit (com.hyphenate.easeui): the view of one message that a custom row
 * provider makes.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

public class EaseChatRow extends LinearLayout {
    public EaseChatRow(Context context) {
        super(context);
    }
}
