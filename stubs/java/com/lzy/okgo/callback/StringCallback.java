/*
 * Stand-in for the OkGo library (com.lzy.okgo): a callback that gets the body as text.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Response<String> response) {
    }
}
