package com.selbelia.crm.login;

/**
 * An announcement shown by the version dialog: the same type, title, description and link as an
 * update.
 */
public class NoticeNew extends Update {
}
