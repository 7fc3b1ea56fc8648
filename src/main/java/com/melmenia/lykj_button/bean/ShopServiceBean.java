/*
 * Mirrors a nested answer shaped as data.list[], where each entry is one service item and carries,
 * through user.store, figures of the shop that offers it. Every field is private, and all but
 * collect have only a getter, so values arrive by reflective parsing from keys spelled like the
 * field names. A missing key leaves null for objects and lists and 0 for ints, so readers walking
 * data, list, user and store must check null at each step.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * store/service：店铺的服务项目 data.list[]
 */
public class ShopServiceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String img;
            /**
             * Price is kept as the text received rather than a number, so it displays as given,
             * but any arithmetic needs parsing first.
             */
            private String price;
            private String unit_name;
            /**
             * The only field with a setter, so callers can replace the list after parsing; its
             * elements are untyped Objects, so readers can rely on its size or emptiness but not
             * on an element type.
             */
            private List<Object> collect;
            private UserBean user;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public List<Object> getCollect() {
                return collect;
            }

            public void setCollect(List<Object> collect) {
                this.collect = collect;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {
                private StoreBean store;

                public StoreBean getStore() {
                    return store;
                }

                public static class StoreBean {
                    private String favourable_per;
                    /**
                     * An int that reads as 0 when the key is absent, while favourable_per beside
                     * it stays text.
                     */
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
}
