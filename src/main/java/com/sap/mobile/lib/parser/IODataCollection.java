/*
 * Describes one collection of an Atom service document together with its OData extension
 * attributes: title, member title, href and URL, icons, links, display order, and the updatable,
 * deletable, creatable, filterable and searchable flags. It also gives the subscription and search
 * links, and setEntitySet ties it to an entity set.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataCollection extends IParserDocument{

	public static final String ATTRIBUTE_DISPLAYORDER = "display-order";

	public static final String ELEMENT_MEMBERTITLE = "member-title";

	public static final String ELEMENT_LINK = "link";

	public static final String ATTRIBUTE_HREF = "href";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

	/**
	 * This string is a value of the rel attribute, not an attribute name like the constants around
	 * it.
	 */
	public static final String ATTRIBUTE_VALUE_REL_SEARCH = "search";

	public static final String ELEMENT_COLLECTION = "collection";

	public static final String ATTRIBUTE_UPDATABLE = "updatable";

	public static final String ATTRIBUTE_DELETABLE = "deletable";

	public static final String ATTRIBUTE_CREATABLE = "creatable";

	public static final String ATTRIBUTE_FILTERABLE = "filterable";

	public static final String ATTRIBUTE_SEARCHABLE = "searchable";

	public static final String ELEMENT_TITLE = "title";

    String getId();

    String getMemberTitle();

	List<IODataIcon> getIcons();

	List<IODataLink> getLinks();

	int getDisplayOrder();

	String getHref();

	String getUrl();

	IODataLink getSubscriptionLink();

	String getSemantics();

	boolean isUpdatable();

	boolean isDeletable();

	boolean isCreatable();

	boolean isFilterable();

	boolean isSearchable();

	String getTitle();

	IODataLink getSearchLink();

    public void setEntitySet(IODataEntitySet entitySet);
}
