/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): the app has no group chats, so there are
 * none to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
