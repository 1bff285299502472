package org.xk.framework.type;

/**
 * A date-time filter operand such as "2015-07-21T14:49:52"; Criterion writes it as
 * datetime'2015-07-21T14:49:52'.
 */
public class ODataDate {
	private final String date;

	public ODataDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return date;
	}
}
