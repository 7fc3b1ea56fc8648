/*
 * Holds one row of the user's services. It is built through the constructor and read through
 * getters.
 */
package com.melmenia.lykj_button.bean;

/**
 * One row of "my services": id, picture, title, views, shelf state ("1" on, "0" off), price and place.
 */
public class My_Service_item_Bean {
    private int id;
    private String img;
    private String title;
    /**
     * sec_num holds the view count and good_say holds the shelf state, both as Strings, so a test
     * for "on shelf" compares good_say with "1" and not with an int.
     */
    private String sec_num;
    private String good_say;
    private String price;
    private String loc;

    public My_Service_item_Bean(int id, String img, String title, String sec_num, String good_say, String price, String loc) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.sec_num = sec_num;
        this.good_say = good_say;
        // The price and the place are kept as they were passed in, with no formatting.
        this.price = price;
        this.loc = loc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getSec_num() {
        return sec_num;
    }

    public String getGood_say() {
        return good_say;
    }

    public String getPrice() {
        return price;
    }

    public String getLoc() {
        return loc;
    }
}
