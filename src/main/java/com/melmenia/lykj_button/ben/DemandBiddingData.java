/*
 * Display row for one demand, filled once by its eight-argument constructor and read back through
 * getters; no setter exists, so a row is fixed after creation.
 */
package com.melmenia.lykj_button.ben;

/**
 * One demand of mine with bids, as the older bidding list shows it.
 */
public class DemandBiddingData {

    private int id;
    private String image;
    private String orderNum;
    private String theatre;
    private String startDate;
    private String endDate;
    private String money;
    private String address;

    /**
     * Seven of the arguments are Strings side by side, so passing startDate and endDate, or money
     * and address, in the wrong order compiles and shows swapped values; callers must keep the
     * declared order.
     */
    public DemandBiddingData(int id, String image, String orderNum, String theatre, String startDate, String endDate,
                             String money, String address) {
        this.id = id;
        this.image = image;
        this.orderNum = orderNum;
        this.theatre = theatre;
        this.startDate = startDate;
        this.endDate = endDate;
        this.money = money;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getTheatre() {
        return theatre;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMoney() {
        return money;
    }

    public String getAddress() {
        return address;
    }
}
