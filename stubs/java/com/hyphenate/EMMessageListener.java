/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): a listener of the messages that the chat
 * service delivers. No service delivers any here, so it is told nothing.
 */
package com.hyphenate;

public interface EMMessageListener {
}
