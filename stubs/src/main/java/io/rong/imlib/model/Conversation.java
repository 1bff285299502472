/*
 * Stand-in for RongCloud imlib's Conversation (see RongIMClient).
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
