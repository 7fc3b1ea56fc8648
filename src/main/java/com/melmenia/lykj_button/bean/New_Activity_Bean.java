/*
 * Reads a page of articles two levels down, first data and then list, where each item gives an id,
 * a title, a summary, a picture and a url.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of article: the latest articles, one page.
 */
public class New_Activity_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when the answer has no list key, so callers check it before showing the
         * page.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String title;
            private String desc;
            private String img;
            /**
             * The url is returned as it was received, with no checking or completing.
             */
            private String url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
