package com.melmenia.lykj_button.bean;

/**
 * One page of the home banner: the picture's address and where a tap leads.
 */
public class BannerBean {
    private String img;
    private String url;

    public BannerBean(String img, String url) {
        this.img = img;
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
