package com.melmenia.lykj_button.bean;

/**
 * One choice of the demand hall's filter window (a tag, an age, a sex, a price range): its id, its
 * name and whether it is chosen.
 */
public class NewFilterBean {
    private String id;
    private String name;
    private boolean select;

    public NewFilterBean(String id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
