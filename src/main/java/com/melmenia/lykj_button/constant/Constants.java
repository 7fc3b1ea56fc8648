package com.melmenia.lykj_button.constant;

public class Constants {
    /**
     * 支付宝异步通知地址，由 order/pay 的 notice_url 给出
     */
    public static String SERVER_URL = "";
}
