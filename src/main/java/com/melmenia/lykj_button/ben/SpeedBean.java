package com.melmenia.lykj_button.ben;

/**
 * One step of an order's progress on the older order screens: the step, when it happened, and
 * what comes after it.
 */
public class SpeedBean {

    private String title;
    private String time;
    private String next;

    public SpeedBean(String title, String time, String next) {
        this.title = title;
        this.time = time;
        this.next = next;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getNext() {
        return next;
    }
}
