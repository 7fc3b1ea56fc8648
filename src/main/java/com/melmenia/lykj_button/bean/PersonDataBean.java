package com.melmenia.lykj_button.bean;

/**
 * The answer of file/upload-temp: the file's name and extension, its path on the server and its full address.
 */
public class PersonDataBean {
    private String name;
    private String ext;
    private String uri;
    private String url;

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
