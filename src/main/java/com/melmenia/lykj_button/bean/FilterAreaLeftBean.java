package com.melmenia.lykj_button.bean;

/**
 * One choice of a filter or picker list: its name, its id and whether it is selected.
 */
public class FilterAreaLeftBean {
    private String name;
    private String id;
    private boolean select;

    public FilterAreaLeftBean(String name, String id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
