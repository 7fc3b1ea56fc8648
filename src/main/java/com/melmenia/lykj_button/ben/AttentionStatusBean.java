package com.melmenia.lykj_button.ben;

/**
 * 关注、收藏的结果 url.result
 */
public class AttentionStatusBean {
    private UrlBean url;

    public UrlBean getUrl() {
        return url;
    }

    public static class UrlBean {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}
