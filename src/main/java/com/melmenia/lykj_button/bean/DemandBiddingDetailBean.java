/*
 * A flat view model for one bid on the bidding screen, filled by hand through the
 * thirteen-argument constructor rather than by Gson. Every field is fixed at construction except
 * visible, whose setter lets the screen mark which row is chosen. Several getters return fields
 * under names that differ from the constructor's parameter order.
 */
package com.melmenia.lykj_button.bean;

/**
 * One bid on a demand as the bidding screen lists it; visible is whether its row is chosen.
 */
public class DemandBiddingDetailBean {

    /**
     * userId, id and bidId are separate ints that the constructor stores as given; nothing here
     * relates them.
     */
    private int userId;
    private int id;
    private String img;
    private String title;
    private String name;
    private String niukou;
    private String money;
    private String offer;
    private String detail;
    private boolean visible;
    private int bidId;
    private String header;
    private String levelImg;

    /**
     * Arguments must come in declaration order; many neighbours are Strings, so a swap compiles
     * silently and only shows on screen.
     */
    public DemandBiddingDetailBean(int userId, int id, String img, String title, String name, String niukou, String money,
                                   String offer, String detail, boolean visible, int bidId, String header, String levelImg) {
        this.userId = userId;
        this.id = id;
        this.img = img;
        this.title = title;
        this.name = name;
        this.niukou = niukou;
        this.money = money;
        this.offer = offer;
        this.detail = detail;
        this.visible = visible;
        this.bidId = bidId;
        this.header = header;
        this.levelImg = levelImg;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getBidId() {
        return bidId;
    }

    public String getLevelImg() {
        return levelImg;
    }

    /**
     * Returns the same field as getLevelImg under a second name.
     */
    public String getLevel_img() {
        return levelImg;
    }

    public String getTitle() {
        return title;
    }

    public String getNiukou() {
        return niukou;
    }

    public String getOffer() {
        return offer;
    }

    public String getHeader() {
        return header;
    }
}
