/*
 * Provides a static provide hook whose body performs no action.
 */
package com.selbelia.crm.chat.config;

public class ExtraOptions {

    public static void provide() {
    }
}
