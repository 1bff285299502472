/*
 * Declares an empty utility class with no fields or methods.
 */
package com.selbelia.crm.chat.common.util;

public class LogHelper {
}
