/*
 * Declares one string constant used as the intent extra key for an account.
 */
package com.selbelia.crm.chat.main.model;

/**
 * intent总使用的Key
 */
public interface Extras {
    String EXTRA_ACCOUNT = "account";
}
