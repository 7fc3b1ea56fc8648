/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): one chat message, sent by the logged-in
 * user or received by it, with its body and the attributes the app adds.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    /**
     * The SDK's Type also has LOCATION and CMD. EaseChatMessageList labels a file message by this
     * enum's ordinal, so reordering these constants changes each message's label.
     */
    public enum Type {TXT, IMAGE, VOICE, VIDEO, FILE}

    public enum Direct {SEND, RECEIVE}

    /**
     * The SDK's Status also has INPROGRESS and FAIL. Here a message stays CREATE until
     * EMChatManager.sendMessage marks it SUCCESS, and no send fails.
     */
    public enum Status {CREATE, SUCCESS}

    public enum ChatType {Chat}

    private final Type type;
    private Direct direct;
    private boolean delivered;
    private boolean listened;
    private Status status = Status.CREATE;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    /** A message to the logged-in user. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.to = to;
        return message;
    }

    /** The picture is kept as it is, sent original or not. */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMFileMessageBody(imagePath));
        message.to = to;
        return message;
    }

    /** The length in seconds is not kept here. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMFileMessageBody(filePath));
        message.to = to;
        return message;
    }

    /** The copy its receiver keeps: the same message, received. */
    EMMessage received() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.status = status;
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.attributes.putAll(attributes);
        return copy;
    }

    /** One-to-one chat is the only kind here. */
    public void setChatType(ChatType chatType) {
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The SDK also takes int, long and JSON values as attributes; this stub keeps only strings and
     * booleans.
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
