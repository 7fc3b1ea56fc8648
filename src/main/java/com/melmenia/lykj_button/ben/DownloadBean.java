package com.melmenia.lykj_button.ben;

/**
 * One attachment of a demand: its name and the address of its file.
 */
public class DownloadBean {
    private String name;
    private String path;

    public DownloadBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
