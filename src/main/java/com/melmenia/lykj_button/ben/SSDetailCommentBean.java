/*
 * Holds one comment as four strings with getters only. Having no setter or constructor, its fields
 * are filled by reflection or stay null.
 */
package com.melmenia.lykj_button.ben;

/**
 * 案例详情中的一条评论
 */
public class SSDetailCommentBean {
    private String number;
    private String deviceState;
    private String content;
    private String date;

    public String getNumber() {
        return number;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
