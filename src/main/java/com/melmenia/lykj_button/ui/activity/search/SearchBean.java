package com.melmenia.lykj_button.ui.activity.search;

/**
 * 搜索联想的一项：内容和 id
 */
public class SearchBean {
    private String content;
    private int id;

    public SearchBean(String content, int id) {
        this.content = content;
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }
}
