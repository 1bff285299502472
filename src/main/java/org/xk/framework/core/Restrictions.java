package org.xk.framework.core;

public abstract class Restrictions {
	//use to read uri
	public static Criterion readEq(String key, Object value) {
		Criterion c = new Criterion(key, value);
		c.setRelationship(Constants.READEQ);
		return c;
	}
	//use to query uri with '$filter'
	public static Criterion eq(String key, Object value) {
		// A null value yields no criterion, and Query then leaves it out of the filter.
		if(value == null) return null;
		return new Criterion(key, value);
	}

}
