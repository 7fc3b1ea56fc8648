/*
 * Holds one parsed order answer. The data object carries the order's own fields, and two UserBean
 * objects carry the demand and service sides. There are getters but no setters or constructors, so
 * the values come only from parsing by field name. Any key missing from the JSON leaves a String
 * or object field null and an int field 0. Prices and times stay as unparsed strings.
 */
package com.melmenia.lykj_button.ben;

import java.util.List;

/**
 * The answer of order/order-detail as the refund and older order screens read it (Gson: field
 * names are the JSON keys).
 */
public class OnlinePayBean {

    /**
     * This is null when the answer has no data key, so a chain such as getData().getTitle() needs
     * a check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The nested object maps the order itself. Its getters return the parsed values unchanged and
     * convert nothing.
     */
    public static class DataBean {
        private String accept_at;
        private String address;
        private String changed_at;
        private String content;
        private String created_at;
        private int demand_user_id;
        private String end_at;
        private int id;
        /**
         * The flags are kept as ints, not booleans, so an absent key reads the same as 0.
         */
        private int is_changed;
        private int is_negotiate;
        /**
         * The prices stay strings, so any sum or comparison needs parsing by the caller, who must
         * handle null and non-numeric text.
         */
        private String new_price;
        private String old_content;
        private String old_price;
        private String order_content;
        private String order_created_at;
        private String order_no;
        private String order_price;
        private String pay_at;
        private String price;
        private int publisher_id;
        private String service_at;
        private int service_user_id;
        private String start_at;
        private String sure_at;
        private String title;
        private String updated_at;
        private String user_img;
        /**
         * The element type is Object, so Gson builds untyped values such as maps, doubles or
         * strings, and readers must cast each element.
         */
        private List<Object> book_score;
        /**
         * Both sides share the UserBean type, and either one may be null when its key is missing.
         */
        private UserBean demand_user;
        private UserBean service_user;

        public String getAccept_at() {
            return accept_at;
        }

        public String getAddress() {
            return address;
        }

        public String getChanged_at() {
            return changed_at;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getDemand_user_id() {
            return demand_user_id;
        }

        public String getEnd_at() {
            return end_at;
        }

        public int getId() {
            return id;
        }

        public int getIs_changed() {
            return is_changed;
        }

        public int getIs_negotiate() {
            return is_negotiate;
        }

        public String getNew_price() {
            return new_price;
        }

        public String getOld_content() {
            return old_content;
        }

        public String getOld_price() {
            return old_price;
        }

        public String getOrder_content() {
            return order_content;
        }

        public String getOrder_created_at() {
            return order_created_at;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getPay_at() {
            return pay_at;
        }

        public String getPrice() {
            return price;
        }

        public int getPublisher_id() {
            return publisher_id;
        }

        public String getService_at() {
            return service_at;
        }

        public int getService_user_id() {
            return service_user_id;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getSure_at() {
            return sure_at;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUser_img() {
            return user_img;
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
     * Because it is static, it has no link to an enclosing OnlinePayBean and can be built on its
     * own. Both name and img may be null.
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
