/*
 * Splits the raw result on semicolons and keeps the text inside the braces of the resultStatus and
 * result parts. The memo and any other part are ignored. Empty input leaves both fields null.
 */
package com.melmenia.lykj_button.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串 resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = value(part);
            // Matched with result= so the resultStatus part, which also starts with result, isn't
            // taken here.
            if (part.startsWith("result=")) result = value(part);
        }
    }

    private String value(String part) {
        // Takes the text from just after the first ={ up to the last }, e.g. resultStatus={abc}
        // gives abc.
        return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
