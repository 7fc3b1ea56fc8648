/*
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), whose chat service
 * cannot be had: a chat with one user (argument "userId"; "chatType" 1, the only kind here). It
 * shows the messages of the conversation kept on the device and sends what is typed into that
 * conversation, or a picture chosen in the system's picker. Each send goes through a protected method that the app may extend; the helper adds
 * attributes to each message, gives rows of its own and hears of clicks on a message.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.hyphenate.util.PathUtil;
import com.melmenia.lykj_button.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    /** The request of the system's picture picker. */
    protected static final int REQUEST_CODE_LOCAL = 3;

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
        view.findViewById(R.id.ease_picture).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_LOCAL));
        inputText = view.findViewById(R.id.ease_input);
        view.findViewById(R.id.ease_send).setOnClickListener(v -> {
            String content = inputText.getText().toString();
            if (content.length() > 0) {
                inputText.setText("");
                sendTextMessage(content);
            }
        });
    }

    /** A picture from the picker: a file's own path, else a copy of its content in the image folder. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_LOCAL || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            sendImageMessage(uri.getPath());
            return;
        }
        File file = new File(PathUtil.getInstance().getImagePath(), "picked" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException | NullPointerException e) {
            return;
        }
        sendImageMessage(file.getAbsolutePath());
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
