/*
 * Models a payment response: a message, a url, an integer status and one DataEntity holding the
 * trade number, notice url, an extra parameter and the total fee. Every field is set and read
 * through plain setters and getters, and the nested record's fields are all strings.
 */
package com.melmenia.lykj_button.bean;

public class PayPriceBean {

    private String msg;
    private DataEntity data;
    private String url;
    private int status;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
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

    /**
     * Returns null until setData has been called.
     */
    public DataEntity getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * As a non-static inner class, DataEntity can only be created directly through a PayPriceBean
     * instance.
     */
    public class DataEntity {

        private String out_trade_no;
        private String notice_url;
        private String extra_common_param;
        /**
         * The fee is kept as a string, so a caller doing arithmetic must parse it first.
         */
        private String total_fee;

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public void setNotice_url(String notice_url) {
            this.notice_url = notice_url;
        }

        public void setExtra_common_param(String extra_common_param) {
            this.extra_common_param = extra_common_param;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getNotice_url() {
            return notice_url;
        }

        public String getExtra_common_param() {
            return extra_common_param;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}
