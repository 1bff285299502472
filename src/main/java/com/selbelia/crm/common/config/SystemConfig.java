/*
 * Declares an empty class that holds no fields, methods or state.
 */
package com.selbelia.crm.common.config;

public class SystemConfig {
}
