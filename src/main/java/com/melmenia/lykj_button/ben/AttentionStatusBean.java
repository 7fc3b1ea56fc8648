package com.melmenia.lykj_button.ben;

/**
 * The answer of a collect or follow toggle: url.result is the new state.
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
