/*
 * Prints a sample query URI that combines a descending sort on pkId, a top and skip range and
 * mixed criteria, to show what createQueryUri produces.
 */
package org.xk.framework.testing;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;
import org.xk.framework.type.ODataDate;

public class Samle4Query {
	public static void main(String[] args) {
		Criterion c1 = Restrictions.eq("id", 12345);
		Criterion c3 = Restrictions.eq("user", "sample_user");
		Criterion c4 = Restrictions.eq("age", "28");
		// pre-encoded filter passed through as-is
		Criterion c5 = new Criterion();
		c5.setNativeCriterion("sex%20eq%20%27male%27");
		// Shows how a criterion with a null value is rendered.
		Criterion c6 = Restrictions.eq("NO", null);
		Criterion c7 = Restrictions.eq("ValidTo", new ODataDate("2015-07-21T14:49:52"));
		Order order = new Order("desc");
		order.setKey("pkId");
		// The null entries in the criteria list are passed on to Query as given.
		System.out.println(GetMethodUtils.createQueryUri("UserSet", order, 0, 10, c1, null, c3, null, c4, c5, c6, c7));
	}
}
