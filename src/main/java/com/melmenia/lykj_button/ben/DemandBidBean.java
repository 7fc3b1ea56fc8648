/*
 * Read-only view of a list answer in which data is itself an array of demands, each with order
 * number, title, dates, price and address as strings.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The answer of order/demand-prepare-list as the older bidding list reads it (Gson: field names are
 * the JSON keys).
 */
public class DemandBidBean {

    /**
     * A list at the top level, unlike answers whose data is an object, so an answer with an object
     * under data does not fit this shape; null when the key is missing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String order_no;
        private String title;
        private String start;
        private String end;
        /**
         * Price and the dates stay strings as received, so sorting or summing them requires
         * parsing first.
         */
        private String price;
        private String address;

        public int getId() {
            return id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getTitle() {
            return title;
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

        public String getAddress() {
            return address;
        }
    }
}
