/*
 * Nesting follows the JSON: data holds the case, data.user the shop's owner, and data.user.store
 * the shop's counts. Any level is null when its key is absent, so chained getters need a check at
 * each step.
 */
package com.melmenia.lykj_button.ben;

/**
 * The answer of example/detail as the older case screen reads it: the case and the shop behind it.
 */
public class SSMyCaseDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String desc;
        private String img;
        private String view_num;
        /**
         * Holds the shop owner's details, and is null when the answer has no user key.
         */
        private UserBean user;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getView_num() {
            return view_num;
        }

        public UserBean getUser() {
            return user;
        }
    }

    /**
     * Here id is the user's own id, while the shop's id is kept apart in store.id.
     */
    public static class UserBean {
        private int id;
        private String img;
        private String name;
        private String address;
        /**
         * This is null when the user has no store key, so reading finish_num needs a check here
         * first.
         */
        private StoreBean store;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public StoreBean getStore() {
            return store;
        }
    }

    public static class StoreBean {
        private int id;
        /**
         * The finished count and the good-comment rate stay strings and are shown as text.
         */
        private String finish_num;
        private String favourable_per;

        public int getId() {
            return id;
        }

        public String getFinish_num() {
            return finish_num;
        }

        public String getFavourable_per() {
            return favourable_per;
        }
    }
}
