/*
 * Models an association element of OData metadata: a named relation whose ends each report a
 * multiplicity, role, type, entity set and collection id. The constants are the element and
 * attribute names that go with it.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataAssociation extends IParserDocument{

	/**
	 * Has the same text, "Association", as ATTRIBUTE_ASSOCIATION; one names an element and the
	 * other an attribute.
	 */
	public static final String ELEMENT_ASSOCIATION = "Association";

	public static final String ELEMENT_ASSOCIATIONEND = "End";

	public static final String ATTRIBUTE_ASSOCIATION = "Association";

	public static final String ATTRIBUTE_NAME = "Name";

	public static interface IODataAssociationEnd{

		public static final String ATTRIBUTE_ENTITYSET = "EntitySet";

		public static final String ATTRIBUTE_MULTIPLICITY = "Multiplicity";

		public static final String ATTRIBUTE_ROLE = "Role";

		public static final String ATTRIBUTE_TYPE = "Type";

		String getMultiplicity();

		String getRole();

		String getType();

		String getEntitySet();

		String getCollectionId();
	}

	List<IODataAssociationEnd> getAssociationEnds();

	IODataAssociationEnd getAssociationEnd(String role);

	String getName();

}
