/*
 * Holds the user's collected services: each row has the service's id, picture, title, price and
 * unit, and, two objects deep, its store's rating and finished-order count.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of user/collect?type=2: the services the user collected.
 */
public class Mine_service_CollogeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img;
        private String title;
        private String price;
        /**
         * The price and the unit name are both Strings, so a caller joins them for display and
         * does no arithmetic here.
         */
        private String unit_name;
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * Reaching the rating takes getUser().getStore(), and either step is null when its key
             * is missing, so each must be checked.
             */
            private StoreBean store;

            public StoreBean getStore() {
                return store;
            }

            public static class StoreBean {
                private String favourable_per;
                private int finish_num;

                public String getFavourable_per() {
                    return favourable_per;
                }

                public int getFinish_num() {
                    return finish_num;
                }
            }
        }
    }
}
