/*
 * Carries an id, a name and a status, all kept as strings.
 */
package com.selbelia.glcrm.bean;

public class KnowStatusBean extends BaseBean {

	public String id;
	public String name;
	public String status;
}
