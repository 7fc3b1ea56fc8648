/*
 * Holds one case built by hand from already parsed values. The constructor sets all seven fields
 * and nothing changes them afterwards.
 */
package com.melmenia.lykj_button.ben;

/**
 * One case of the shop's case list: id, picture, title, place, views, summary and content.
 */
public class SSMyCaseData {
    private int id;
    private String img;
    private String title;
    private String address;
    private String view_num;
    private String desc;
    private String content;

    /**
     * Arguments are positional and follow the field order. Six of them are strings, so a swapped
     * title and address would compile and only show the wrong text.
     */
    public SSMyCaseData(int id, String img, String title, String address, String view_num, String desc, String content) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.address = address;
        this.view_num = view_num;
        this.desc = desc;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getView_num() {
        return view_num;
    }
}
