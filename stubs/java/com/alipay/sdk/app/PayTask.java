/*
 * Stand-in for the Alipay SDK's PayTask (billing service, not had here): it pays nothing and answers
 * unpaid (resultStatus 6001, the user left the payment); only a test's own call to answer() sets
 * another result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void answer(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
