/*
 * Stand-in for RongCloud imlib's MessageContent, the base of every message body (see RongIMClient).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
