/*
 * Holds the OData URI pieces that Query and Criterion join: query option prefixes, filter words
 * and read-form punctuation.
 */
package org.xk.framework.core;

public abstract class Constants {
	public final static String PARAMETER = "?";
	public final static String FILTER = "$filter=";
	public final static String URI_AND = "&";
	/**
	 * %20 and %27 are the percent-encoded space and single quote, so $filter text can go into the
	 * URL as is, while the read form uses a plain quote.
	 */
	public final static String SPACE = "%20";
	public final static String SELECT = "$select=";
	public final static String TOP = "$top=";
	public final static String SKIP = "$skip=";
	public final static String AND = "and";
	public final static String EQUAL = "eq";
	public final static String SINGLE_QUOTE_MARK = "%27";
	public final static String SINGLE_QUOTE_MARK_READ = "'";
	public final static String ODATA_DATE = "datetime";
	public final static String READEQ = "=";
	public final static String READL = "(";
	public final static String READR = ")";
	public final static String OR = "or";
	public final static String COMMAS = ",";
	public final static String ORDERBY = "$orderby=";
	public final static String EXPAND = "$expand=";
}
