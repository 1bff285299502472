/*
 * Models an OpenSearch description document as a short name, a description and its Url entries. It
 * also extends Serializable, so implementations can be written out with Java serialization.
 */
package com.sap.mobile.lib.parser;

import java.io.Serializable;
import java.util.List;

@Deprecated
public interface IODataOpenSearchDescription extends IParserDocument, Serializable{

	public static final String ELEMENT_OPENSEARCHDESCRIPTION = "OpenSearchDescription";

	public static final String ELEMENT_SHORTNAME = "ShortName";

	public static final String ELEMENT_DESCRIPTION = "Description";

	public static final String ELEMENT_URL = "Url";

    String getShortName();

	String getDescription();

	List<IODataURL> getUrls();

}
