/*
 * Mirrors the nesting of the bidding answer. data holds the demand record and the bids, and each
 * bid nests its publisher, whose level and store are further objects. Fields are read only through
 * getters. A key missing from the JSON leaves objects, strings and lists null and ints 0.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of order/demand-prepare-detail: one demand of mine (record) and the bids on it (list)
 * (Gson: field names are the JSON keys).
 */
public class DemandBiddingBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The demand itself; null if the answer has no record key.
         */
        private RecordBean record;
        /**
         * One entry for each bid; null rather than empty when the key is absent, so callers need a
         * null check before iterating.
         */
        private List<ListBean> list;

        public RecordBean getRecord() {
            return record;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class RecordBean {
        private int id;
        /**
         * Snake-case names follow the JSON keys, which is why the getters have names such as
         * getOrder_no.
         */
        private String order_no;
        private String title;
        private String start;
        private String end;
        private String price;
        /**
         * An int flag read as sent; a missing key reads as 0.
         */
        private int is_prepare;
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

        public int getIs_prepare() {
            return is_prepare;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class ListBean {
        private int id;
        private String title;
        private String price;
        private String content;
        /**
         * Offer, like price, is kept as the string the server sends; no number parsing happens
         * here.
         */
        private String offer;
        /**
         * The bidder; its level and store are nested objects that are null when the server omits
         * them.
         */
        private PublisherBean publisher;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }

        public String getOffer() {
            return offer;
        }

        public PublisherBean getPublisher() {
            return publisher;
        }
    }

    /**
     * Shares its level and store shapes only within this class; the collected-demands model has
     * its own level type.
     */
    public static class PublisherBean {
        private int id;
        private String name;
        private String img;
        /**
         * Carries a title and an image path for the publisher's level.
         */
        private LevelBean level;
        private StoreBean store;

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

        public StoreBean getStore() {
            return store;
        }
    }

    public static class LevelBean {
        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * The publisher's store id and image path.
     */
    public static class StoreBean {
        private int id;
        private String img;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }
}
