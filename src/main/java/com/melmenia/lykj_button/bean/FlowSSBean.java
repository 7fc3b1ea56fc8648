package com.melmenia.lykj_button.bean;

/**
 * One step of an order's progress as the order detail screens list it: what happened, when, and
 * the price it names (empty when none).
 */
public class FlowSSBean {

    private String title;
    private String time;
    private String price;

    public FlowSSBean(String title, String time, String price) {
        this.title = title;
        this.time = time;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }
}
