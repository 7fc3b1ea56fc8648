/*
 * Parsed answer whose data is an array of entries, each with an id, name and code, a user, and
 * under the user a level with its own title and picture. Getters only, so every value comes from
 * the parser, and any missing key reads as null or 0.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The answer of user/attention as the old follow list reads it.
 */
public class FollowData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String code;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String name;
            private String phone;
            private String img;
            /**
             * Null when the answer lacks it, so a caller reading the level's title or picture must
             * check both user and level first.
             */
            private LevelBean level;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getImg() {
                return img;
            }

            public LevelBean getLevel() {
                return level;
            }

            public static class LevelBean {
                private String title;
                /**
                 * Separate from the user's img, so the user and the level each carry their own
                 * picture.
                 */
                private String img;

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
