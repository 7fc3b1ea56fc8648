/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): conversations kept on the device.
 */
package com.hyphenate.chat;

public class EMChatManager {
    /** Conversations live in memory here, so they are loaded already. */
    public void loadAllConversations() {
    }
}
