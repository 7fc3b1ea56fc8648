/*
 * Wraps a single evaluation: data holds its text, its date, its score and the author's name and
 * picture, and all of these are read only through getters.
 */
package com.melmenia.lykj_button.bean;

/**
 * service/comment-detail：一条评价
 */
public class EvalueDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String created_at;
        /**
         * The score is a float, so a fractional score such as 4.5 survives, and it reads 0 when
         * the answer omits it.
         */
        private float score;
        private UserBean user;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public float getScore() {
            return score;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
