/*
 * Holds one case from a shop's case display. It is built through the constructor and read back
 * through getters.
 */
package com.melmenia.lykj_button.bean;

/**
 * 店铺案例展示中的一个案例
 */
public class ShopCaseBean {
    private int id;
    private int userId;
    private String title;
    private String img;
    /**
     * num is kept as a String, so a count is shown exactly as it was passed in.
     */
    private String num;

    public ShopCaseBean(int id, int userId, String title, String img, String num) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.img = img;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getNum() {
        return num;
    }
}
