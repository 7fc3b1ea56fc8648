/*
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), whose chat service
 * cannot be had: a chat with one user (argument "userId"; "chatType" 1, the only kind here). It
 * shows the messages of the conversation kept on the device and sends what is typed into that
 * conversation. Each send goes through a protected method that the app may extend; the helper adds
 * attributes to each message, gives rows of its own and hears of clicks on a message.
 */
package com.hyphenate.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.melmenia.lykj_button.R;

public class EaseChatFragment extends Fragment implements EMMessageListener {

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the click is handled. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /** Argument "userId": the user chatted with. */
    protected String toChatUsername;
    protected EMConversation conversation;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    private EditText inputText;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toChatUsername = getArguments().getString("userId");
        setUpView();
        messageList.init(conversation, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        messageList.refreshSelectLast();
    }

    /** Finds the views and opens the conversation; the helper may be set here. */
    protected void setUpView() {
        View view = getView();
        titleBar = view.findViewById(R.id.ease_title_bar);
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        messageList = view.findViewById(R.id.ease_message_list);
        messageList.setOnItemClickListener((parent, item, position, id) -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onMessageBubbleClick((EMMessage) parent.getItemAtPosition(position));
            }
        });
        messageList.setOnItemLongClickListener((parent, item, position, id) -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onMessageBubbleLongClick((EMMessage) parent.getItemAtPosition(position));
            }
            return true;
        });
        inputText = view.findViewById(R.id.ease_input);
        view.findViewById(R.id.ease_send).setOnClickListener(v -> {
            String content = inputText.getText().toString();
            if (content.length() > 0) {
                inputText.setText("");
                sendTextMessage(content);
            }
        });
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /** Leaves the chat. */
    public void onBackPressed() {
        getActivity().finish();
    }

    /** Puts "@username " in the input, the "@" only when asked to. */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        inputText.append((autoAddAtSymbol ? "@" : "") + username + " ");
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        sendMessage(message);
    }

    protected void sendImageMessage(String imagePath) {
        sendFileMessage(EMMessage.Type.IMAGE, imagePath);
    }

    /** The length in seconds is not kept here. */
    protected void sendVoiceMessage(String filePath, int length) {
        sendFileMessage(EMMessage.Type.VOICE, filePath);
    }

    /** The thumbnail and the length are not kept here. */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendFileMessage(EMMessage.Type.VIDEO, videoPath);
    }

    protected void sendFileByUri(Uri uri) {
        sendFileMessage(EMMessage.Type.FILE, uri.getPath());
    }

    private void sendFileMessage(EMMessage.Type type, String path) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.addBody(new EMFileMessageBody(path));
        sendMessage(message);
    }

    /** Sends to the user chatted with, after the helper has added its attributes. */
    protected void sendMessage(EMMessage message) {
        message.setTo(toChatUsername);
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }
}
