/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): conversations kept on the device. No
 * chat service can be had, so a message sent lands in the sender's conversation with its receiver
 * and, as the service delivers it, in the receiver's with its sender; no message arrives from
 * elsewhere. Each logged-in user has its own conversations.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    /** The conversations of the logged-in user. */
    private Map<String, EMConversation> conversations() {
        return conversations(EMClient.getInstance().getCurrentUser());
    }

    /** The conversations of a user. */
    private Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    /** Conversations live in memory here, so they are loaded already. */
    public void loadAllConversations() {
    }

    /** The conversation with this user; null when there is none and none is to be made. */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        Map<String, EMConversation> conversations = conversations();
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** The conversations by the other user's name. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations());
    }

    /** Keeps the message in the conversation with its receiver, and delivers a copy to the receiver's with its sender. */
    public synchronized void sendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
        conversations(message.getTo()).computeIfAbsent(message.getFrom(), other -> new EMConversation())
                .insertMessage(message.received());
    }

    /** Keeps messages fetched elsewhere, each in the conversation with the other user. */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String other = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
            getConversation(other, EMConversation.EMConversationType.Chat, true).insertMessage(message);
        }
    }

    /** No service delivers messages here (see EMMessageListener), so none is listening. */
    public void removeMessageListener(EMMessageListener listener) {
    }
}
