/*
 * Holds the user's demand or service messages as a list of rows, each with a type, a resource id,
 * a title, its content and a time.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

/**
 * The answer of user/message?type=1|2: the demand or service messages of the user.
 */
public class News_Demand_MsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * type and resource_id together name what a message points to, and resource_id reads 0
         * when the key is absent.
         */
        private int type;
        private int resource_id;
        private String title;
        private String content;
        private String created_at;

        public int getType() {
            return type;
        }

        public int getResource_id() {
            return resource_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
