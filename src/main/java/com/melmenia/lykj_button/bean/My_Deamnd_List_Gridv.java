/*
 * Wraps one tag label; Service_list_Adapter builds one per category shown in a row's tag grid.
 */
package com.melmenia.lykj_button.bean;

//设置标签 bean类
public class My_Deamnd_List_Gridv {
    public My_Deamnd_List_Gridv(String tag) {
        this.tag = tag;
    }

    public My_Deamnd_List_Gridv() {
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
