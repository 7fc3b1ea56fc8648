package com.melmenia.lykj_button.ben;

/**
 * One figure of the older home screen's grid: its value, its icon and its title.
 */
public class HomeGridBean {
    private Object value;
    private int imgId;
    private String title;

    public HomeGridBean(Object value, int imgId, String title) {
        this.value = value;
        this.imgId = imgId;
        this.title = title;
    }

    public Object getValue() {
        return value;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTitle() {
        return title;
    }
}
