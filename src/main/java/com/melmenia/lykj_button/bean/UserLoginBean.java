/*
 * Parsed answer nested as data.token and data.user, with getters only, so every value comes from
 * the parser and callers cannot change it afterwards.
 */
package com.melmenia.lykj_button.bean;

/**
 * The answer of auth/login: the session token and the user.
 */
public class UserLoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the answer has no token key, so callers should check it before storing or
         * sending it.
         */
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private int id;
        private String name;
        private String password;
        private String img;
        /**
         * An int flag rather than a boolean, so callers test its numeric value; an absent key
         * reads as 0.
         */
        private int is_real;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public String getImg() {
            return img;
        }

        public int getIs_real() {
            return is_real;
        }
    }
}
