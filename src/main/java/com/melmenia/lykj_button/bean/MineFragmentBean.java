package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * One cell of the mine page's grids: its icon, its title and the order counts its badge reads.
 */
public class MineFragmentBean {
    private int image;
    private String title;
    private List<MsgNum> num;

    public MineFragmentBean(int image, String title, List<MsgNum> num) {
        this.image = image;
        this.title = title;
        this.num = num;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public List<MsgNum> getNum() {
        return num;
    }
}
