/*
 * Holds one drop-down entry as an int id and six strings, set all at once through the
 * seven-argument constructor or one by one.
 */
package com.selbelia.crm.common.beans;

public class DropData {
	private int id;

	private String strMandt;

	private String strClass;

	private String strDomva;

	private String strSpras;

	private String strCtext;

	private String strDtext;

	public DropData() {
	}

	/**
	 * Arguments are taken in field order; all but the first are Strings, so a swapped pair still
	 * compiles.
	 */
	public DropData(int id, String strMandt, String strClass, String strDomva, String strSpras, String strCtext, String strDtext) {
		this.id = id;
		this.strMandt = strMandt;
		this.strClass = strClass;
		this.strDomva = strDomva;
		this.strSpras = strSpras;
		this.strCtext = strCtext;
		this.strDtext = strDtext;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStrMandt() {
		return strMandt;
	}

	public void setStrMandt(String strMandt) {
		this.strMandt = strMandt;
	}

	public String getStrClass() {
		return strClass;
	}

	public void setStrClass(String strClass) {
		this.strClass = strClass;
	}

	/**
	 * Unlike every other getter here, returns an empty string rather than null when the value was
	 * never set, so callers can compare or concatenate it without a null check.
	 */
	public String getStrDomva() {
		if (strDomva == null) {
			return "";
		} else {
			return strDomva;
		}
	}

	public void setStrDomva(String strDomva) {
		this.strDomva = strDomva;
	}

	public String getStrSpras() {
		return strSpras;
	}

	public void setStrSpras(String strSpras) {
		this.strSpras = strSpras;
	}

	public String getStrCtext() {
		return strCtext;
	}

	public void setStrCtext(String strCtext) {
		this.strCtext = strCtext;
	}

	public String getStrDtext() {
		return strDtext;
	}

	public void setStrDtext(String strDtext) {
		this.strDtext = strDtext;
	}


}
