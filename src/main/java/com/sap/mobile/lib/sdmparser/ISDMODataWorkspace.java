package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataWorkspace}.
 */
@Deprecated
public interface ISDMODataWorkspace extends ISDMParserDocument{

	public static final String ELEMENT_WORKSPACE = "workspace";

	public static final String ELEMENT_TITLE = "title";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

	List<ISDMODataCollection> getCollections();

	String getTitle();

	String getSemantics();

}
