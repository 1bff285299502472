/*
 * Formats the OData $skip option, so 20 gives "$skip=20".
 */
package org.xk.framework.core;

public abstract class Skip {
	public static String getSkip(int skip) {
		return Constants.SKIP+skip;
	}
}
