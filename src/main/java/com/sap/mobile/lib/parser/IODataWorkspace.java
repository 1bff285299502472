/*
 * Models an Atom service document workspace as a title, a semantics attribute and the collections
 * it groups.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataWorkspace extends IParserDocument{

	public static final String ELEMENT_WORKSPACE = "workspace";

	public static final String ELEMENT_TITLE = "title";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

	List<IODataCollection> getCollections();

	String getTitle();

	String getSemantics();

}
