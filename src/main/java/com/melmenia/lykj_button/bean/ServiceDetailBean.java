/*
 * Reads the service editor's data three levels down, through data and then record, to the
 * service's text, picture, price, unit, age, sex, categories and areas. The category and area
 * lists fill the editor's pickers, and each element carries both ids and names. A missing key
 * leaves references null and ints 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of service/detail as the service's editor reads it.
 */
public class ServiceDetailBean {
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
            private String title;
            private String content;
            private String desc;
            private String img;
            private String price;
            /**
             * unit_id is an int and unit_name is a String, so a picker can be preset by its id and
             * labelled by its name.
             */
            private int unit_id;
            private String unit_name;
            /**
             * The age is a String while the sex is an int, so each needs a different empty check:
             * null for the age and 0 for the sex.
             */
            private String age;
            private int sex;
            /**
             * The lists are null rather than empty when their keys are missing.
             */
            private List<HasManyServiceCateBean> has_many_service_cate;
            private List<HasManyServiceAreaBean> has_many_service_area;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getDesc() {
                return desc;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public String getAge() {
                return age;
            }

            public int getSex() {
                return sex;
            }

            public List<HasManyServiceCateBean> getHas_many_service_cate() {
                return has_many_service_cate;
            }

            public List<HasManyServiceAreaBean> getHas_many_service_area() {
                return has_many_service_area;
            }

            /**
             * Each category pairs an int id with a name at two levels, so cate_1 and cate_2 can
             * rebuild a chosen two-level category.
             */
            public static class HasManyServiceCateBean {
                private int cate_1;
                private String cate_1_name;
                private int cate_2;
                private String cate_2_name;

                public int getCate_1() {
                    return cate_1;
                }

                public String getCate_1_name() {
                    return cate_1_name;
                }

                public int getCate_2() {
                    return cate_2;
                }

                public String getCate_2_name() {
                    return cate_2_name;
                }
            }

            /**
             * Area ids are Strings, unlike the int category ids, so comparing them with a picker's
             * ids needs String equality.
             */
            public static class HasManyServiceAreaBean {
                private String province_id;
                private String province_name;
                private String city_id;
                private String city_name;

                public String getProvince_id() {
                    return province_id;
                }

                public String getProvince_name() {
                    return province_name;
                }

                public String getCity_id() {
                    return city_id;
                }

                public String getCity_name() {
                    return city_name;
                }
            }
        }
    }
}
