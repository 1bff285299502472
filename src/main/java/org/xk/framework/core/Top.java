/*
 * Formats the OData $top option, so 10 gives "$top=10".
 */
package org.xk.framework.core;

public abstract class Top {
	public static String getTop(int top) {
		return Constants.TOP+top;
	}
}
