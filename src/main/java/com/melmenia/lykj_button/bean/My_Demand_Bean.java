/*
 * Holds one row of the user's demands. It is built through the constructor and read through
 * getters.
 */
package com.melmenia.lykj_button.bean;

/**
 * One row of "my demands": the demand's id, title, content, number of bids and budget.
 */
public class My_Demand_Bean {
    private int id;
    private String img;
    private String name;
    private String content;
    /**
     * num and money stay Strings, so a bid count such as "3" and the budget are shown exactly as
     * they were passed in.
     */
    private String num;
    private String money;

    public My_Demand_Bean(int id, String img, String name, String content, String num, String money) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.content = content;
        this.num = num;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }
}
