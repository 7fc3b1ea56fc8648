/*
 * Row of id and seven strings, built in code through one constructor and read back through
 * getters; nothing changes it after creation.
 */
package com.melmenia.lykj_button.ben;

/**
 * One followed shop as the old follow list shows it: the shop, its owner's picture and level.
 */
public class FollowBean {
    private int id;
    private String shopName;
    private String code;
    private String name;
    private String phone;
    private String header;
    private String title;
    private String img;

    /**
     * Seven adjacent String arguments mean a swapped pair compiles silently and shows in the wrong
     * place; keep the order id, shop name, code, name, phone, header, title, img.
     */
    public FollowBean(int id, String shopName, String code, String name, String phone, String header, String title, String img) {
        this.id = id;
        this.shopName = shopName;
        this.code = code;
        this.name = name;
        this.phone = phone;
        this.header = header;
        this.title = title;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCode() {
        return code;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
