package com.melmenia.lykj_button.bean;

/**
 * A 人才 category the user can get demands of.
 */
public class UpdateSettingPersonBean extends UpdateSettingItem {
    public UpdateSettingPersonBean(int id, String name, boolean checked) {
        this(id, name, checked, null, null);
    }

    public UpdateSettingPersonBean(int id, String name, boolean checked, String img, String en) {
        super(id, name, checked, img, en);
    }
}
