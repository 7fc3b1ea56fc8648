package com.melmenia.lykj_button.bean;

/**
 * 筛选、区域、排序弹窗中的一项：名称、id、是否选中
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
