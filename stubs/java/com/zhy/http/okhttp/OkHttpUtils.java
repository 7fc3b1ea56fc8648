/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: the request
 * builders that ralnozo's ApiRequest calls, sent with OkHttp 3, callbacks on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestBuilder;

public class OkHttpUtils {

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    /** A form post; with a file added it goes as multipart. */
    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    /** A post whose body is the text given to content(). */
    public static RequestBuilder postString() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder put() {
        return new RequestBuilder("PUT");
    }

    public static RequestBuilder delete() {
        return new RequestBuilder("DELETE");
    }
}
