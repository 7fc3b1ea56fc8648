/*
 * Built once through its constructor, with no setters, so the getters return exactly what was
 * passed. The counts and the rate are kept as display strings, not numbers.
 */
package com.melmenia.lykj_button.ben;

/**
 * The shop behind a case: its id, its owner's id, picture, name and address, its finished orders and
 * good-comment rate.
 */
public class SSDetailTeamBean {
    private int storeId;
    private int userId;
    private String headerImg;
    private String name;
    private String address;
    private String orderCount;
    private String goodComment;

    /**
     * The two ints come first with storeId before userId, so swapping them compiles without error.
     * Five strings follow in a fixed order, where a misplaced name or address would only show as
     * wrong text.
     */
    public SSDetailTeamBean(int storeId, int userId, String headerImg, String name, String address, String orderCount, String goodComment) {
        this.storeId = storeId;
        this.userId = userId;
        this.headerImg = headerImg;
        this.name = name;
        this.address = address;
        this.orderCount = orderCount;
        this.goodComment = goodComment;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getGoodComment() {
        return goodComment;
    }
}
