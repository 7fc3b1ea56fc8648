/*
 * Reads the home answer two levels down, first data and then advs, to reach a list of banners,
 * each with an image path and a location string.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of /index/index: the banner ads.
 */
public class HomeGridViewInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when advs is missing and an empty list when advs is an empty array.
         */
        private List<AdvsBean> advs;

        public List<AdvsBean> getAdvs() {
            return advs;
        }

        public static class AdvsBean {
            private String img;
            private String location;

            public String getImg() {
                return img;
            }

            public String getLocation() {
                return location;
            }
        }
    }
}
