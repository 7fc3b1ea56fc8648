/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): the file on the device that an image,
 * voice, video or file message carries.
 */
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
