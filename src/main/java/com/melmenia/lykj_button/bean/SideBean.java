/*
 * Holds one row built in code through one of two constructors; only getters follow, so a row never
 * changes after it is made. Dates and price are plain strings passed through unchanged.
 */
package com.melmenia.lykj_button.bean;

/**
 * One row of the order lists of the personal centre (demand side and service side).
 */
public class SideBean {

    private int id;
    private String header;
    private String orderNo;
    private String title;
    private String start;
    private String end;
    private String price;
    private int bookNum;
    private String content;

    /**
     * Leaves bookNum at its default 0, so rows made this way report zero from getBookNum.
     */
    public SideBean(int id, String header, String orderNo, String title, String start, String end, String price, String content) {
        this.id = id;
        this.header = header;
        this.orderNo = orderNo;
        this.title = title;
        this.start = start;
        this.end = end;
        this.price = price;
        this.content = content;
    }

    /**
     * Delegates every other field to the eight-argument constructor and then sets bookNum, so both
     * constructors fill the shared fields the same way.
     */
    public SideBean(int id, String header, String orderNo, String title, String start, String end, String price, int bookNum, String content) {
        this(id, header, orderNo, title, start, end, price, content);
        this.bookNum = bookNum;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getPrice() {
        return price;
    }

    public int getBookNum() {
        return bookNum;
    }

    public String getContent() {
        return content;
    }
}
