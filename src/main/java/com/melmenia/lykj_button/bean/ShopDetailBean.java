package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * store/detail：店铺主页 data.record
 */
public class ShopDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RecordBean record;

        public RecordBean getRecord() {
            return record;
        }

        public static class RecordBean {
            private String name;
            private String img;
            private String full_address;
            private String favourable_per;
            private int finish_num;
            private int service_num;
            private int example_num;
            private List<Object> attention;
            private UserBean user;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getFull_address() {
                return full_address;
            }

            public String getFavourable_per() {
                return favourable_per;
            }

            public int getFinish_num() {
                return finish_num;
            }

            public int getService_num() {
                return service_num;
            }

            public int getExample_num() {
                return example_num;
            }

            public List<Object> getAttention() {
                return attention;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UserBean {
                private int id;
                private String name;
                private String img;
                private LevelBean level;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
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
        }
    }
}
