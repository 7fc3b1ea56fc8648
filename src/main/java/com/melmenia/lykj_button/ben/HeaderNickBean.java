package com.melmenia.lykj_button.ben;

/**
 * The answer of im/user-by-id: the chat user's name and image.
 */
public class HeaderNickBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
