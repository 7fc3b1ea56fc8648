/*
 * Gson model of the collected demands, with data as the list. Each demand carries counts and
 * flags, and its areas and categories are reduced to the province name and the cate_2 name. Each
 * demand also holds its publishing user with an is_real flag and a level image. Unmapped JSON keys
 * are skipped, and absent ones leave objects null and ints or booleans at their defaults.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of user/collect?type=1: the demands the user collected.
 */
public class Demand_ListColloge_itemBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int user_id;
        private String title;
        private String content;
        private String created_at;
        private String price;
        private int view_num;
        /**
         * An int flag, 0 when the key is missing.
         */
        private int is_prepare;
        /**
         * The boolean key is_owner gives its getter the name isIs_owner.
         */
        private boolean is_owner;
        private int un_finish_book_count;
        /**
         * Typed as a list of Object, so Gson fills it with its generic map and list types rather
         * than a bean.
         */
        private List<Object> book;
        private List<AreaBean> has_many_demand_area;
        private List<CateBean> has_many_demand_cate;
        private UserBean user;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getPrice() {
            return price;
        }

        public int getView_num() {
            return view_num;
        }

        public int getIs_prepare() {
            return is_prepare;
        }

        public boolean isIs_owner() {
            return is_owner;
        }

        public int getUn_finish_book_count() {
            return un_finish_book_count;
        }

        public List<Object> getBook() {
            return book;
        }

        public List<AreaBean> getHas_many_demand_area() {
            return has_many_demand_area;
        }

        public List<CateBean> getHas_many_demand_cate() {
            return has_many_demand_cate;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Only the province name is mapped; other keys in each area object are ignored.
         */
        public static class AreaBean {
            private String province_name;

            public String getProvince_name() {
                return province_name;
            }
        }

        /**
         * Only the second category name is kept; the ids and first-level name are not mapped here.
         */
        public static class CateBean {
            private String cate_2_name;

            public String getCate_2_name() {
                return cate_2_name;
            }
        }

        public static class UserBean {
            private String name;
            private String img;
            /**
             * An int flag rather than a boolean; 0 when the key is missing.
             */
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

            /**
             * A separate type from DemandBiddingBean's LevelBean; only the image path is mapped.
             */
            public static class LevelBean {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
