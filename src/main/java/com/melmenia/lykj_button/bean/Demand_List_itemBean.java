/*
 * Holds one page of demands as nested objects that are only read: getData() gives the rows, and
 * each row carries its poster (UserBean, with a LevelBean badge), its areas and its categories. No
 * setter or constructor writes any field, so every value is whatever filled the objects from the
 * answer. A missing key leaves a reference null and a number 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of /demand/index: one page of demands.
 */
public class Demand_List_itemBean {
    /**
     * This is null, not an empty list, when the answer has no data key, so callers must check it
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        /**
         * The price is kept as the String that was received, so any formatting or rounding comes
         * from the server and none happens here.
         */
        private String price;
        private String created_at;
        /**
         * These counters and flags are plain ints, so 0 stands both for a real zero and for a key
         * the answer left out.
         */
        private int is_prepare;
        private int un_finish_book_count;
        private int view_num;
        private UserBean user;
        /**
         * One demand can list several areas and several categories, and each list is null when its
         * key is absent.
         */
        private List<AreaBean> has_many_demand_area;
        private List<CateBean> has_many_demand_cate;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_prepare() {
            return is_prepare;
        }

        public int getUn_finish_book_count() {
            return un_finish_book_count;
        }

        public int getView_num() {
            return view_num;
        }

        public UserBean getUser() {
            return user;
        }

        public List<AreaBean> getHas_many_demand_area() {
            return has_many_demand_area;
        }

        public List<CateBean> getHas_many_demand_cate() {
            return has_many_demand_cate;
        }

        /**
         * The poster's level is one object deeper, so reading the badge takes
         * getUser().getLevel().getImg(), and any step of that chain may be null.
         */
        public static class UserBean {
            private String name;
            private String img;
            private int is_real;
            private LevelBean level;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public int getIs_real() {
                return is_real;
            }

            public LevelBean getLevel() {
                return level;
            }

            public static class LevelBean {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }

        public static class AreaBean {
            private String province_name;

            public String getProvince_name() {
                return province_name;
            }
        }

        public static class CateBean {
            private String cate_2_name;

            public String getCate_2_name() {
                return cate_2_name;
            }
        }
    }
}
