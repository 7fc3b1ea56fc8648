package com.melmenia.lykj_button.bean;

/**
 * The answer of order/order-detail as the refund detail screen reads it (Gson: field names are
 * the JSON keys).
 */
public class OnlinePayBean {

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
        private String pay_at;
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

        public String getPay_at() {
            return pay_at;
        }

        public UserBean getDemand_user() {
            return demand_user;
        }

        public UserBean getService_user() {
            return service_user;
        }
    }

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
