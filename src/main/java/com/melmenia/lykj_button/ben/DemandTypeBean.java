package com.melmenia.lykj_button.ben;

/**
 * One kind of demand to publish: its picture, name and line of description.
 */
public class DemandTypeBean {
    private int img;
    private String name;
    private String desc;

    public DemandTypeBean(int img, String name, String desc) {
        this.img = img;
        this.name = name;
        this.desc = desc;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
