package com.melmenia.lykj_button.bean;

/**
 * A 场景 category the user can get demands of.
 */
public class UpdateSettingSceneBean extends UpdateSettingItem {
    public UpdateSettingSceneBean(int id, String name, boolean checked) {
        this(id, name, checked, null, null);
    }

    public UpdateSettingSceneBean(int id, String name, boolean checked, String img, String en) {
        super(id, name, checked, img, en);
    }
}
