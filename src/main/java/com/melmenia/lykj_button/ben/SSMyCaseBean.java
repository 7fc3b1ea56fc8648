/*
 * Parsed form of a case-list answer. The data field is a list of DataBean, and each one is a case
 * read through getters only.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The answer of user/example: the user's own cases.
 */
public class SSMyCaseBean {
    /**
     * This is null when the answer has no data key and empty when it holds an empty array, so
     * callers must check both before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img;
        private String title;
        private String address;
        /**
         * The view count is a string, so it is shown as given and needs parsing before any
         * arithmetic.
         */
        private String view_num;
        private String desc;
        private String content;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getView_num() {
            return view_num;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }
    }
}
