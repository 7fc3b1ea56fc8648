/*
 * Holds one review built by hand: its id, text and time, plus a User with the reviewer's name,
 * phone and picture. Every value is fixed at construction and has no setter.
 */
package com.melmenia.lykj_button.ben;

/**
 * service/comment：店铺收到的一条评价
 */
public class ServiceDetailCommentFrgBean {
    private int id;
    private String content;
    private String created_at;
    /**
     * Stores whatever the caller passed, including null, so readers of getUser must allow for
     * that.
     */
    private User user;

    public ServiceDetailCommentFrgBean(int id, String content, String created_at, User user) {
        this.id = id;
        this.content = content;
        this.created_at = created_at;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static, so a User can be built without an enclosing review object. Its three strings are
     * fixed once set.
     */
    public static class User {
        private String name;
        private String phone;
        private String img;

        public User(String name, String phone, String img) {
            this.name = name;
            this.phone = phone;
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getImg() {
            return img;
        }
    }
}
