/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): its service cannot be had and the served SDK
 * loads only Android native libraries. The outcome of a chat call.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
