/*
 * Gson model of a demand's detail. data carries the title, content, dates, price, age and sex,
 * plus three nested lists: attached files, areas as province and city id/name pairs, and
 * categories as two id/name levels. Fields are read only through getters. Keys absent from the
 * JSON leave strings and lists null and sex 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of demand/detail as the demand's editor reads it.
 */
public class DemandDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String start;
        private String end;
        private String price;
        /**
         * Age is a string while sex is an int, each as the server sends it; a missing sex reads as
         * 0.
         */
        private String age;
        private int sex;
        /**
         * Null rather than empty when the answer has no files key, as for the two lists below.
         */
        private List<FilesBean> files;
        private List<HasManyDemandAreaBean> has_many_demand_area;
        private List<HasManyDemandCateBean> has_many_demand_cate;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getPrice() {
            return price;
        }

        public String getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public List<HasManyDemandAreaBean> getHas_many_demand_area() {
            return has_many_demand_area;
        }

        public List<HasManyDemandCateBean> getHas_many_demand_cate() {
            return has_many_demand_cate;
        }

        /**
         * One attached file: its name, extension and server path, all strings.
         */
        public static class FilesBean {
            private String name;
            private String ext;
            private String path;

            public String getName() {
                return name;
            }

            public String getExt() {
                return ext;
            }

            public String getPath() {
                return path;
            }
        }

        public static class HasManyDemandAreaBean {
            /**
             * Province and city ids are strings here, unlike the int category ids below.
             */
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

        public static class HasManyDemandCateBean {
            /**
             * cate_1 and cate_2 each pair an int id with its own name field.
             */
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
    }
}
