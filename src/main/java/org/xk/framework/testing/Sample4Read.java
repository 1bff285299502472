/*
 * Prints a single-entity read URI for UserSet keyed by three readEq criteria, which createReadUri
 * joins with commas inside parentheses.
 */
package org.xk.framework.testing;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class Sample4Read {
	public static void main(String[] args) {
		Criterion c1 = Restrictions.readEq("id", 12345);
		Criterion c3 = Restrictions.readEq("user", "sample_user");
		Criterion c4 = Restrictions.readEq("age", "28");
		System.out.println(GetMethodUtils.createReadUri("UserSet", c1, c3, c4));
	}
}
