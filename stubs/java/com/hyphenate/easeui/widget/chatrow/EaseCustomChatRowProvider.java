/*
 * Stand-in for the EaseUI kit (com.hyphenate.easeui): lets the app show some messages in rows of its
 * own. A type of 0 is a plain row; types 1 to the count are the app's.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    /** The app's row for this message, or null for a plain one. */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
