/*
 * Holds a numeric id, a record id string and a boolean status, which DecomActivity uses as one
 * list row's checkbox state.
 */
package com.selbelia.crm.decom;

public class Decom {

	private int Id;
	private String DecomId;
	private boolean status;
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDecomId() {
		return DecomId;
	}

	public void setDecomId(String decomId) {
		DecomId = decomId;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Decom() {
		super();
	}

}
