/*
 * Clamps an unread count for display, so 150 becomes 99, 5 stays 5, and a negative count passes
 * through unchanged.
 */
package com.selbelia.crm.chat.main.reminder;

/**
 * 目前只是一个简单的配置结构。
 */
public class ReminderSettings {

  public static int unreadMessageShowRule(int unread) {
    return Math.min(MAX_UNREAD_SHOW_NUMBER, unread);
  }

  public static final int MAX_UNREAD_SHOW_NUMBER = 99;
}
