package com.melmenia.lykj_button.ben;

/**
 * One message as the old news lists show it: its title, text and time.
 */
public class NewsData {
    private String title;
    private String content;
    private String time;

    public NewsData(String title, String content, String time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
