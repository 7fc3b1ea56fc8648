package com.melmenia.lykj_button.bean;

/**
 * A 器材 category the user can get demands of.
 */
public class UpdateSettingEquimentBean extends UpdateSettingItem {
    public UpdateSettingEquimentBean(int id, String name, boolean checked) {
        this(id, name, checked, null, null);
    }

    public UpdateSettingEquimentBean(int id, String name, boolean checked, String img, String en) {
        super(id, name, checked, img, en);
    }
}
