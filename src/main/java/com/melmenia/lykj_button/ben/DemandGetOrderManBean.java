/*
 * Row built by its six-argument constructor and exposed through getters only, so it does not
 * change after creation.
 */
package com.melmenia.lykj_button.ben;

/**
 * One order of the older order management list of the service side.
 */
public class DemandGetOrderManBean {

    private int id;
    private String number;
    private String title;
    private String price;
    private String date;
    /**
     * A numeric status code stored as given; the bean attaches no meaning to its values, so
     * callers that branch on it own that mapping.
     */
    private int state;

    /**
     * number, title, price and date are adjacent strings, so swapped arguments compile without
     * error.
     */
    public DemandGetOrderManBean(int id, String number, String title, String price, String date, int state) {
        this.id = id;
        this.number = number;
        this.title = title;
        this.price = price;
        this.date = date;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public int getState() {
        return state;
    }
}
