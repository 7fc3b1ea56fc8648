/*
 * Stand-in for the EaseUI kit (com.hyphenate.easeui): the messages of one conversation, sent ones on
 * the right and received ones on the left, text or the name of the file a message carries.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.melmenia.lykj_button.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In EaseUI the message list is a RelativeLayout that holds a ListView and hands it out through
 * getListView. This stub is the ListView itself, so item click listeners are set on it directly.
 */
public class EaseChatMessageList extends ListView {
    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows this conversation; the provider, which may be null, makes the app's own rows. */
    public void init(EMConversation conversation, EaseCustomChatRowProvider rowProvider) {
        this.conversation = conversation;
        this.rowProvider = rowProvider;
        setAdapter(adapter);
    }

    public void refresh() {
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /** Refreshes and shows the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return rowProvider == null ? 0 : rowProvider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (getItemViewType(position) > 0) {
                EaseChatRow row = rowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            View view = convertView;
            if (view == null || view instanceof EaseChatRow) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_message, parent, false);
            }
            TextView text = view.findViewById(R.id.ease_row_text);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
            params.gravity = sent ? Gravity.END : Gravity.START;
            text.setLayoutParams(params);
            text.setBackgroundColor(ContextCompat.getColor(getContext(),
                    sent ? R.color.ease_bubble_send : R.color.ease_bubble_receive));
            // Text is shown as it is. For every other type this stub shows only a label and the
            // file's name, where EaseUI draws image thumbnails, voice and video rows and file
            // cards.
            if (message.getBody() instanceof EMTextMessageBody) {
                text.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                String label = getResources().getStringArray(R.array.ease_message_types)[message.getType().ordinal()];
                String name = new File(((EMFileMessageBody) message.getBody()).getLocalUrl()).getName();
                text.setText(label + " " + name);
            }
            return view;
        }
    }
}
