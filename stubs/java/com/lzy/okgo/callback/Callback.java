/*
 * Stand-in for the OkGo library (com.lzy.okgo): the callback of one request; onSuccess and onError
 * run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
