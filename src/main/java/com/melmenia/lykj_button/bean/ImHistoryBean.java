package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of im/history: the messages between two users, oldest first.
 */
public class ImHistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int from;
        private int to;
        /** 0 text, 1 image, 2 voice. */
        private int type;
        /** The text, or the path of the file on the server. */
        private String data;
        /** Seconds. */
        private long timestamp;

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
