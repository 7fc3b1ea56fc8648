package com.melmenia.lykj_button.ui.activity.search;

/**
 * One suggestion of the search page: the text found and its id.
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
