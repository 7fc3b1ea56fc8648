package com.melmenia.lykj_button.bean;

/**
 * One age range of the reference data: its id and its title.
 */
public class AgeBean {
    private String id;
    private String name;

    public AgeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
