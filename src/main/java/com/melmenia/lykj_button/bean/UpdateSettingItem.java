package com.melmenia.lykj_button.bean;

/**
 * One category the user can get demands of, and whether it is chosen; the person, equipment and
 * scene categories are each one of these.
 */
public class UpdateSettingItem {
    private int id;
    private String name;
    private boolean checked;
    private String img;
    private String en;

    public UpdateSettingItem(int id, String name, boolean checked, String img, String en) {
        this.id = id;
        this.name = name;
        this.checked = checked;
        this.img = img;
        this.en = en;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
