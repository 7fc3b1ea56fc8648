package com.melmenia.lykj_button.bean;

import java.util.ArrayList;

/**
 * order/pay (GET): what the chosen orders cost, the user's balance and the order ids.
 */
public class PayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String price;
        private String balance;
        private ArrayList<String> ids;

        public String getPrice() {
            return price;
        }

        public String getBalance() {
            return balance;
        }

        public ArrayList<String> getIds() {
            return ids;
        }
    }
}
