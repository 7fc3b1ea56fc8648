/*
 * Holds one order built in a single constructor call. The getters return those values unchanged,
 * and nothing changes them afterwards.
 */
package com.melmenia.lykj_button.ben;

/**
 * One order of the older service-side lists, with the demand side's picture.
 */
public class ServiceSideListBean {

    private int id;
    private String order_no;
    private String title;
    private String start_at;
    private String end_at;
    private String price;
    private String address;
    /**
     * Holds the demand side's details, and is whatever the caller passed, including null.
     */
    private DemandUser user;
    private int publisher_id;

    /**
     * Takes nine positional arguments. The strings order_no, title, start_at, end_at and price sit
     * side by side, then address. A misordered call compiles without error and only shows the
     * wrong text.
     */
    public ServiceSideListBean(int id, String order_no, String title, String start_at, String end_at, String price,
                               String address, DemandUser user, int publisher_id) {
        this.id = id;
        this.order_no = order_no;
        this.title = title;
        this.start_at = start_at;
        this.end_at = end_at;
        this.price = price;
        this.address = address;
        this.user = user;
        this.publisher_id = publisher_id;
    }

    public int getId() {
        return id;
    }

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

    public String getAddress() {
        return address;
    }

    public DemandUser getUser() {
        return user;
    }

    /**
     * Holds only the picture string, fixed at construction.
     */
    public static class DemandUser {
        private String img;

        public DemandUser(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }
    }
}
