/*
 * Read-only parsed answer under data: a list of banner entries holding only an image string, plus
 * three int counts.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The answer of /index/index as the older home screen reads it: the banner ads and the counts.
 */
public class HomeGridViewInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AdvsBean> advs;
        /**
         * Counts are ints that read as 0 when a key is absent, so a zero cannot tell a real count
         * from a missing one.
         */
        private int book_count;
        private int demand_count;
        private int user_count;

        public List<AdvsBean> getAdvs() {
            return advs;
        }

        public int getBook_count() {
            return book_count;
        }

        public int getDemand_count() {
            return demand_count;
        }

        public int getUser_count() {
            return user_count;
        }

        public static class AdvsBean {
            /**
             * Each banner keeps only its picture; other keys of an entry have no field here.
             */
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
