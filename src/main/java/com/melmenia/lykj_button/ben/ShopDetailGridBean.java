/*
 * Holds one grid item built by constructor with no setters. Every value except id is a display
 * string, fixed once made.
 */
package com.melmenia.lykj_button.ben;

/**
 * 店铺主页九宫格中的一个案例
 */
public class ShopDetailGridBean {
    private String img;
    private String shopName;
    private String name;
    private String niukou;
    private String dealNum;
    private String header;
    private int id;
    private String level_img;

    /**
     * The id comes seventh, after six strings, and level_img comes last. Callers must keep this
     * order, since adjacent strings swap without any error.
     */
    public ShopDetailGridBean(String img, String shopName, String name, String niukou, String dealNum, String header, int id, String level_img) {
        this.img = img;
        this.shopName = shopName;
        this.name = name;
        this.niukou = niukou;
        this.dealNum = dealNum;
        this.header = header;
        this.id = id;
        this.level_img = level_img;
    }

    public String getImg() {
        return img;
    }

    public String getShopName() {
        return shopName;
    }

    public String getName() {
        return name;
    }

    public String getNiukou() {
        return niukou;
    }

    public String getDealNum() {
        return dealNum;
    }

    public String getHeader() {
        return header;
    }

    public int getId() {
        return id;
    }

    public String getLevel_img() {
        return level_img;
    }
}
