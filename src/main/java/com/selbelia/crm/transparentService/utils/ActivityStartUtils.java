/*
 * An empty class with no members or behaviour.
 */
package com.selbelia.crm.transparentService.utils;

public class ActivityStartUtils {
}
