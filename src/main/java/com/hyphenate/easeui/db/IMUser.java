package com.hyphenate.easeui.db;

/**
 * One row of the chat user table: the user's id, nick and image.
 */
public class IMUser {
    private String userId;
    private String userNick;
    private String userImg;

    public IMUser(String userId, String userNick, String userImg) {
        this.userId = userId;
        this.userNick = userNick;
        this.userImg = userImg;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserImg() {
        return userImg;
    }
}
