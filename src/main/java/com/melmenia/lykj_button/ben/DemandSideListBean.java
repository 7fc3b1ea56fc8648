/*
 * Order row built once by an eleven-argument constructor, with a nested ServiceUser holding a
 * picture string; getters return the values as passed, and nothing changes them later.
 */
package com.melmenia.lykj_button.ben;

/**
 * One order of the older demand-side lists, with the service side's picture.
 */
public class DemandSideListBean {

    private int id;
    private String order_no;
    private String title;
    /**
     * Dates are kept as strings exactly as given, so comparison or formatting is left to callers.
     */
    private String start_at;
    private String end_at;
    private String price;
    private String address;
    private int demand_user_id;
    private int service_user_id;
    private int publisher_id;
    private ServiceUser user;

    /**
     * Positional arguments mix seven strings and three ints in a row, so swapped neighbours of the
     * same type compile without error and callers must keep the declared order. A null user is
     * stored as is, so readers of getUser must check it before calling getImg.
     */
    public DemandSideListBean(int id, String order_no, String title, String start_at, String end_at, String price,
                              String address, int demand_user_id, int service_user_id, int publisher_id, ServiceUser user) {
        this.id = id;
        this.order_no = order_no;
        this.title = title;
        this.start_at = start_at;
        this.end_at = end_at;
        this.price = price;
        this.address = address;
        this.demand_user_id = demand_user_id;
        this.service_user_id = service_user_id;
        this.publisher_id = publisher_id;
        this.user = user;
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

    public ServiceUser getUser() {
        return user;
    }

    /**
     * Static nested class, so it is created without an outer order and can be built before the
     * order that holds it.
     */
    public static class ServiceUser {
        private String img;

        public ServiceUser(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }
    }
}
