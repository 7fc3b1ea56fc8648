/*
 * Holds a shop's detail page: record gives the shop's own data and its owner, while services and
 * examples give its service and case lists. LevelBean and PersonBean are shared: a service owner
 * is a PersonBean with a store added, and a case author is a plain PersonBean. Every field is only
 * read, and a missing key leaves references null and numbers 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * store/detail：店铺主页 data.record，以及旧版店铺页读的 services、examples
 */
public class ShopDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RecordBean record;
        private List<ServiceBean> services;
        private List<ExampleBean> examples;

        public RecordBean getRecord() {
            return record;
        }

        public List<ServiceBean> getServices() {
            return services;
        }

        public List<ExampleBean> getExamples() {
            return examples;
        }

        /**
         * Both PersonBean and the record's owner use this type, so a level badge and its title are
         * read the same way everywhere.
         */
        public static class LevelBean {
            private String img;
            private String title;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Inside PersonBean, LevelBean refers to DataBean.LevelBean.
         */
        public static class PersonBean {
            private String name;
            private String img;
            private LevelBean level;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public LevelBean getLevel() {
                return level;
            }
        }

        public static class ServiceBean {
            private int id;
            private String img;
            private String title;
            private String price;
            /**
             * Because collect is List<Object>, its elements are generic values, so callers can
             * rely only on its size or on emptiness.
             */
            private List<Object> collect;
            private OwnerBean user;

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

            public List<Object> getCollect() {
                return collect;
            }

            public OwnerBean getUser() {
                return user;
            }

            /**
             * OwnerBean extends PersonBean, so it keeps the name, picture and level and adds the
             * store.
             */
            public static class OwnerBean extends PersonBean {
                private StoreBean store;

                public StoreBean getStore() {
                    return store;
                }

                public static class StoreBean {
                    /**
                     * Here favourable_per is a double and finish_num is a String, the reverse of
                     * RecordBean's types, so values from the two places cannot be compared without
                     * a conversion.
                     */
                    private double favourable_per;
                    private String finish_num;

                    public double getFavourable_per() {
                        return favourable_per;
                    }

                    public String getFinish_num() {
                        return finish_num;
                    }
                }
            }
        }

        public static class ExampleBean {
            private int id;
            private String img;
            private String title;
            /**
             * The view count is a String here.
             */
            private String view_num;
            private PersonBean user;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getView_num() {
                return view_num;
            }

            public PersonBean getUser() {
                return user;
            }
        }

        public static class RecordBean {
            private String name;
            private String img;
            private String full_address;
            private String address;
            private String favourable_per;
            private int finish_num;
            private int service_num;
            private int example_num;
            /**
             * attention is List<Object> as well, so callers can check only its size or emptiness,
             * not typed elements.
             */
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

            public String getAddress() {
                return address;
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

                /**
                 * This nested LevelBean extends DataBean.LevelBean and adds nothing, so getLevel()
                 * still gives an img and a title.
                 */
                public static class LevelBean extends DataBean.LevelBean {
                }
            }
        }
    }
}
