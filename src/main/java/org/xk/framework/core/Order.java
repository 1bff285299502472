package org.xk.framework.core;

import org.xk.framework.util.Assert;

/**
 * The $orderby block of a query: new Order("desc") with key "pkId" gives "$orderby=pkId%20desc".
 */
public class Order {
	private final String order;
	private String key;

	public Order(String order) {
		this.order = order;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOrder() {
		Assert.notNull(key, "OData:@Order the key to sort by can not be null!");
		if (order == null || "".equals(order)) {
			return Constants.ORDERBY + key;
		}
		return Constants.ORDERBY + key + Constants.SPACE + order;
	}
}
