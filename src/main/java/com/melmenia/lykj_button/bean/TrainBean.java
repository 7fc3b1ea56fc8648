/*
 * Value object filled once through its nine-argument constructor and read back through getters;
 * nothing changes a course after creation.
 */
package com.melmenia.lykj_button.bean;

/**
 * One course of the course list (education/index).
 */
public class TrainBean {
    private int id;
    private String img;
    private String title;
    private String sponsor;
    private String cost;
    private String location;
    /** True when the course is over. */
    private boolean state;
    /** "1" online, "0" offline. */
    private String is_online;
    private String desc;

    /**
     * Arguments are positional and several neighbours share the String type (title, sponsor, cost,
     * location), so a swapped pair compiles silently; callers must keep this order.
     */
    public TrainBean(int id, String img, String title, String sponsor, String cost, String location,
                     boolean state, String is_online, String desc) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.sponsor = sponsor;
        this.cost = cost;
        this.location = location;
        this.state = state;
        this.is_online = is_online;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getCost() {
        return cost;
    }

    public String getLocation() {
        return location;
    }

    public boolean isState() {
        return state;
    }

    /**
     * Returns the flag as text, so callers compare it with "1" or "0" using equals rather than as
     * a number; any other value, or null, matches neither.
     */
    public String getIs_online() {
        return is_online;
    }

    public String getDesc() {
        return desc;
    }
}
