package com.melmenia.lykj_button.util.http;

/**
 * Outcome of a request made with ApiHttp: the response body, or an error message.
 */
public interface ApiCallback {
    void onSuccess(Object resultData);

    void onError(String errors);
}
