/*
 * Models a response made of a message, a url, an integer status and a list of DataEntity records.
 * Each record describes one message between a sender and a receiver: ids, statuses and names for
 * both sides, a title and content, a linked resource given as id and type, and creation and update
 * times. Fields are set and read only through plain setters and getters, with no checks or
 * conversion.
 */
package com.melmenia.lykj_button.bean;

import java.util.List;

public class News_System_MsgBean {

    private String msg;
    private String url;
    private int status;
    /**
     * getData hands back this same list object, so changes a caller makes to it show up here; it
     * stays null until setData is called.
     */
    private List<DataEntity> data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * DataEntity is a non-static inner class, so code creating one directly needs an enclosing
     * instance, as in outer.new DataEntity().
     */
    public class DataEntity {

        private int id;
        private int type;
        /**
         * The from_ fields describe the sender and the to_ fields below describe the receiver,
         * each with an id, a status and a name.
         */
        private int from_id;
        private int from_status;
        private String from_name;
        private int to_id;
        private int to_status;
        private String to_name;
        private String title;
        private String content;
        /**
         * resource_id and resource_type are read together to identify the linked item; the type is
         * kept as free text.
         */
        private int resource_id;
        private String resource_type;
        /**
         * Both times are stored as raw strings; nothing here parses or compares them.
         */
        private String created_at;
        private String updated_at;

        public void setFrom_id(int from_id) {
            this.from_id = from_id;
        }

        public void setTo_name(String to_name) {
            this.to_name = to_name;
        }

        public void setResource_type(String resource_type) {
            this.resource_type = resource_type;
        }

        public void setTo_id(int to_id) {
            this.to_id = to_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setFrom_name(String from_name) {
            this.from_name = from_name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTo_status(int to_status) {
            this.to_status = to_status;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setResource_id(int resource_id) {
            this.resource_id = resource_id;
        }

        public void setFrom_status(int from_status) {
            this.from_status = from_status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFrom_id() {
            return from_id;
        }

        public String getTo_name() {
            return to_name;
        }

        public String getResource_type() {
            return resource_type;
        }

        public int getTo_id() {
            return to_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom_name() {
            return from_name;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public int getTo_status() {
            return to_status;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getResource_id() {
            return resource_id;
        }

        public int getFrom_status() {
            return from_status;
        }

        public int getId() {
            return id;
        }
    }
}
