/*
 * Declares a public class that has no fields or methods.
 */
package com.selbelia.crm.gorder.base.utils;

public class TabAndPagerUtils {
}
