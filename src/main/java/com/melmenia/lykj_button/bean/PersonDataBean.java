package com.melmenia.lykj_button.bean;

/**
 * The answer of file/upload-temp: the stored file's path on the server and its full address.
 */
public class PersonDataBean {
    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
