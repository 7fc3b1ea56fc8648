/*
 * Holds one order's details: its number, title, period, several prices, change and negotiation
 * flags, timestamps for each stage, scores and the two parties. Both progress screens read it
 * through getters only. Each stage time is a String that stays null when the answer omits it, so a
 * screen listing progress steps has to test each time before showing that step.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of order/order-detail as both order progress screens read it (Gson: field names are
 * the JSON keys).
 */
public class Order_Deiltel_DemandBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String title;
        private String start_at;
        private String end_at;
        private String price;
        /**
         * price, old_price, new_price and order_price are separate Strings, so a changed price can
         * be shown next to the old one without any arithmetic here.
         */
        private String old_price;
        private String new_price;
        private String order_price;
        /**
         * is_changed and is_negotiate are ints, so callers compare them with 0 or 1 rather than
         * treat them as booleans.
         */
        private int is_changed;
        private int is_negotiate;
        /**
         * This is a real boolean, unlike the int flags above, and it reads false when the key is
         * absent.
         */
        private boolean demand_is_receiver;
        private String changed_at;
        private String created_at;
        private String order_created_at;
        private String sure_at;
        private String pay_at;
        private String service_at;
        private String accept_at;
        private String updated_at;
        /**
         * Because the type is List<Object>, Gson fills the elements with generic values, such as
         * maps for objects and Double for numbers, so callers can safely rely only on the size or
         * on emptiness.
         */
        private List<Object> book_score;
        private UserBean demand_user;
        private UserBean service_user;

        public String getOrder_no() {
            return order_no;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public String getPrice() {
            return price;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getOrder_price() {
            return order_price;
        }

        public int getIs_changed() {
            return is_changed;
        }

        public int getIs_negotiate() {
            return is_negotiate;
        }

        public boolean isDemand_is_receiver() {
            return demand_is_receiver;
        }

        public String getChanged_at() {
            return changed_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getOrder_created_at() {
            return order_created_at;
        }

        public String getSure_at() {
            return sure_at;
        }

        public String getPay_at() {
            return pay_at;
        }

        public String getService_at() {
            return service_at;
        }

        public String getAccept_at() {
            return accept_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public List<Object> getBook_score() {
            return book_score;
        }

        public UserBean getDemand_user() {
            return demand_user;
        }

        public UserBean getService_user() {
            return service_user;
        }
    }

    /**
     * Both the demand_user and service_user fields use this one type, each giving a name and a
     * picture.
     */
    public static class UserBean {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
