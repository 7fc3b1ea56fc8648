/*
 * Stand-in for the OkGo library (com.lzy.okgo), which no registry serves: request builders sent with
 * OkHttp 3, callbacks on the main thread, and cancelling by tag.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }

    /** Its callers hand the answer to a StringCallback. */
    public static Request<String> delete(String url) {
        return new Request<>("DELETE", url);
    }

    /** Cancels every request sent with this tag that has not ended. */
    public void cancelTag(Object tag) {
        Request.cancel(tag);
    }
}
