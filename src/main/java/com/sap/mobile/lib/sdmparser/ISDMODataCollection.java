package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataCollection}.
 */
@Deprecated
public interface ISDMODataCollection extends ISDMParserDocument{

	public static final String ATTRIBUTE_DISPLAYORDER = "display-order";

	public static final String ELEMENT_MEMBERTITLE = "member-title";

	public static final String ELEMENT_LINK = "link";

	public static final String ATTRIBUTE_HREF = "href";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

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

	List<ISDMODataIcon> getIcons();

	List<ISDMODataLink> getLinks();

	int getDisplayOrder();

	String getHref();

	String getUrl();

	ISDMODataLink getSubscriptionLink();

	String getSemantics();

	boolean isUpdatable();

	boolean isDeletable();

	boolean isCreatable();

	boolean isFilterable();

	boolean isSearchable();

	String getTitle();

	ISDMODataLink getSearchLink();

    public void setEntitySet(ISDMODataEntitySet entitySet);
}
