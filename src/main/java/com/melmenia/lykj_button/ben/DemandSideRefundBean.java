/*
 * Mutable order row made by the default constructor and filled through setters, with two nested
 * user types each holding an id and a picture. Every field starts as null or 0 until its setter
 * runs, so readers must expect unset values when a caller skips a setter. The nested classes are
 * static and fixed by their two-argument constructors.
 */
package com.melmenia.lykj_button.ben;

/**
 * One order of the older refund list, with both of its users.
 */
public class DemandSideRefundBean {

    private int id;
    private String order_no;
    private String title;
    private String start;
    private String end;
    private String price;
    private String address;
    /**
     * Typed as DemandUser, a separate class from ServiceUser though both hold the same id and
     * picture, so one cannot be passed in the other's place.
     */
    private DemandUser demandUser;
    private ServiceUser serviceUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public DemandUser getDemandUser() {
        return demandUser;
    }

    public void setDemandUser(DemandUser demandUser) {
        this.demandUser = demandUser;
    }

    /**
     * Stores the reference as given, so passing null clears the service user.
     */
    public void setServiceUser(ServiceUser serviceUser) {
        this.serviceUser = serviceUser;
    }

    /**
     * Id and picture are fixed by the constructor and only getters follow, so an instance never
     * changes once attached.
     */
    public static class DemandUser {
        private int id;
        private String img;

        public DemandUser(int id, String img) {
            this.id = id;
            this.img = img;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * Both fields are private and set only through the constructor.
     */
    public static class ServiceUser {
        private int id;
        private String img;

        public ServiceUser(int id, String img) {
            this.id = id;
            this.img = img;
        }
    }
}
