package com.melmenia.lykj_button.bean;

/**
 * One category of the category grids: id, name, state, parent id, picture and English name.
 */
public class Demand_Type_bean {
    private String id;
    private String name;
    private String state;
    private String pid;
    private String img;
    private String en;

    public Demand_Type_bean(String id, String name, String state, String pid, String img, String en) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.pid = pid;
        this.img = img;
        this.en = en;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getEn() {
        return en;
    }
}
