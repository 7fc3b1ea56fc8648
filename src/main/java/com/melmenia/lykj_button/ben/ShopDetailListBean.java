/*
 * Holds one list row built by constructor. Every field is fixed except chose, which has a setter,
 * so a list can mark rows as chosen in place.
 */
package com.melmenia.lykj_button.ben;

/**
 * 店铺主页列表中的一个服务
 */
public class ShopDetailListBean {
    private int id;
    private String img;
    /**
     * The stars are a float, while fraction is a string kept only for display.
     */
    private float stars;
    private String shopName;
    private String money;
    private String name;
    private String niukou;
    private String dealNum;
    private String fraction;
    /**
     * The only mutable field. Changing it alters this instance, so every holder of the same object
     * sees the new value.
     */
    private boolean chose;
    private String header;
    private String level_img;

    /**
     * Takes twelve positional arguments, with the float third and the boolean tenth. The strings
     * between them must keep their order, because a swap compiles and only shows the wrong text.
     */
    public ShopDetailListBean(int id, String img, float stars, String shopName, String money, String name, String niukou,
                              String dealNum, String fraction, boolean chose, String header, String level_img) {
        this.id = id;
        this.img = img;
        this.stars = stars;
        this.shopName = shopName;
        this.money = money;
        this.name = name;
        this.niukou = niukou;
        this.dealNum = dealNum;
        this.fraction = fraction;
        this.chose = chose;
        this.header = header;
        this.level_img = level_img;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public float getStars() {
        return stars;
    }

    public String getShopName() {
        return shopName;
    }

    public String getMoney() {
        return money;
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

    public String getFraction() {
        return fraction;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    public String getHeader() {
        return header;
    }

    public String getLevel_img() {
        return level_img;
    }
}
