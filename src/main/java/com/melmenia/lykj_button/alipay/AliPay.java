/*
 * PayTask.pay blocks until the payment flow ends, which is why it runs on its own thread. The
 * caller's handler receives the raw result string in msg.obj, and PayResult can split it.
 */
package com.melmenia.lykj_button.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.melmenia.lykj_button.constant.Constants;

/**
 * 调用支付宝客户端支付，结果以 what = 1 的消息交给 handler
 */
public class AliPay {
    private Activity activity;

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String goodsName, String goodsIntro, String goodsId, String goodsPrice, final Handler handler) {
        // Each value is wrapped in double quotes and the pairs are joined with &; the server
        // address from Constants serves as the notify url.
        final String orderInfo = "out_trade_no=\"" + goodsId + "\"&subject=\"" + goodsName + "\"&body=\"" + goodsIntro
                + "\"&total_fee=\"" + goodsPrice + "\"&notify_url=\"" + Constants.SERVER_URL + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The true argument asks the SDK to show its loading UI while paying.
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
