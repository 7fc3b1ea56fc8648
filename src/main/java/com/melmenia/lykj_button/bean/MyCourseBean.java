/*
 * Holds one row of the user's course enrolments. It is built in code through the constructor
 * rather than parsed, and it is read back through getters for display.
 */
package com.melmenia.lykj_button.bean;

/**
 * One enrolment of my courses (education/my-applies): its own id and the course's.
 */
public class MyCourseBean {
    /**
     * Keep the two ids apart: using id where enrollId is expected addresses the course, not this
     * enrolment.
     */
    private int enrollId;
    private int id;
    private String img;
    private String title;
    private String sponsor;
    /**
     * The cost and the location stay as the Strings that were passed in, so no number is parsed
     * from them.
     */
    private String cost;
    private String location;
    /** 1 online, 0 offline. */
    private int isLine;
    private boolean state;

    public MyCourseBean(int enrollId, int id, String img, String title, String sponsor, String cost,
                        String location, int isLine, boolean state) {
        this.enrollId = enrollId;
        this.id = id;
        this.img = img;
        this.title = title;
        this.sponsor = sponsor;
        this.cost = cost;
        this.location = location;
        this.isLine = isLine;
        this.state = state;
    }

    public int getEnrollId() {
        return enrollId;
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

    public int getIsLine() {
        return isLine;
    }
}
