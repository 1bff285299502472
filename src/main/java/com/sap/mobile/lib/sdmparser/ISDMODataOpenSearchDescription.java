package com.sap.mobile.lib.sdmparser;

import java.io.Serializable;
import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataOpenSearchDescription}.
 */
@Deprecated
public interface ISDMODataOpenSearchDescription extends ISDMParserDocument, Serializable{

	public static final String ELEMENT_OPENSEARCHDESCRIPTION = "OpenSearchDescription";

	public static final String ELEMENT_SHORTNAME = "ShortName";

	public static final String ELEMENT_DESCRIPTION = "Description";

	public static final String ELEMENT_URL = "Url";

    String getShortName();

	String getDescription();

	List<ISDMODataURL> getUrls();

}
