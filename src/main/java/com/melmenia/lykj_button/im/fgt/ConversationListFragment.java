/*
 * Lists every chat conversation that holds at least one message, newest last message first,
 * showing the other user's nick or id above the last message's text or type label. The list is
 * rebuilt on resume and whenever the fragment is shown again after being hidden, and a tap opens
 * ChatActivity for that user id.
 */
package com.melmenia.lykj_button.im.fgt;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.im.ChatActivity;
import com.melmenia.lykj_button.im.db.DemoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The conversations of the chat tab, the latest first: the other user's name and the last message.
 * A tap opens the chat with that user.
 */
public class ConversationListFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by hide and show gets no onResume, so this is the refresh path in
        // that case.
        if (!hidden) {
            refresh();
        }
    }

    /** Reads the conversations that hold messages again. */
    public void refresh() {
        // users and last are parallel lists: index i of each belongs to the same conversation, and
        // getView relies on that.
        final List<String> users = new ArrayList<>();
        final List<EMMessage> last = new ArrayList<>();
        for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            List<EMMessage> messages = entry.getValue().getAllMessages();
            if (messages.isEmpty()) {
                continue;
            }
            // The final entry of the conversation's messages is taken as its last message.
            EMMessage message = messages.get(messages.size() - 1);
            // Insertion sort by time, newest first: at skips every message at least as new, e.g.
            // times [30, 10] and a new 20 give at = 1 and [30, 20, 10]; an equal time goes after
            // the one already there.
            int at = 0;
            while (at < last.size() && last.get(at).getMsgTime() >= message.getMsgTime()) {
                at++;
            }
            users.add(at, entry.getKey());
            last.add(at, message);
        }
        setEmptyText(getString(R.string.chat_no_conversation));
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Without a contact entry or a nick, the conversation id is shown.
                EaseUser user = DemoHelper.getInstance().getContactList().get(users.get(position));
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        user == null || user.getNick() == null ? users.get(position) : user.getNick());
                // A non-text body shows the label at its type's ordinal, so the string array needs
                // one entry per message type in enum order.
                EMMessage message = last.get(position);
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage()
                        : getResources().getStringArray(R.array.ease_message_types)[message.getType().ordinal()]);
                return view;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's items are the user ids, so the item at the tapped position becomes the
        // chat's userId extra.
        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", (String) l.getItemAtPosition(position)));
    }
}
