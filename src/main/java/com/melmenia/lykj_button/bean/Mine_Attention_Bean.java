/*
 * Holds the list of followed shops as nested objects that are only read. Each row gives the shop's
 * name, picture, counts and rating, its province, city and level as name-only objects, its
 * categories, and its owner's picture. A missing key leaves references null and ints 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of user/attention: the shops the user follows.
 */
public class Mine_Attention_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String img;
        /**
         * The province, the city and level_second all use NameBean, because each arrives as an
         * object from which only the name is read.
         */
        private NameBean province;
        private NameBean city;
        private int finish_num;
        /**
         * The favourable rate is a String while the counts are ints, so the rate is shown as
         * received and is never computed here.
         */
        private String favourable_per;
        private int view_num;
        /**
         * Only the second-level name of each category is kept, and the list is null when the key
         * is absent.
         */
        private List<CateBean> has_many_cate;
        private NameBean level_second;
        /**
         * The owner object exposes only a picture, which is separate from the shop's own img.
         */
        private UserBean user;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public NameBean getProvince() {
            return province;
        }

        public NameBean getCity() {
            return city;
        }

        public int getFinish_num() {
            return finish_num;
        }

        public String getFavourable_per() {
            return favourable_per;
        }

        public int getView_num() {
            return view_num;
        }

        public List<CateBean> getHas_many_cate() {
            return has_many_cate;
        }

        public NameBean getLevel_second() {
            return level_second;
        }

        public UserBean getUser() {
            return user;
        }

        public static class NameBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class CateBean {
            private String cate_2_name;

            public String getCate_2_name() {
                return cate_2_name;
            }
        }

        public static class UserBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
