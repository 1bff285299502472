package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataAssociation}.
 */
@Deprecated
public interface ISDMODataAssociation extends ISDMParserDocument{

	public static final String ELEMENT_ASSOCIATION = "Association";

	public static final String ELEMENT_ASSOCIATIONEND = "End";

	public static final String ATTRIBUTE_ASSOCIATION = "Association";

	public static final String ATTRIBUTE_NAME = "Name";

	public static interface ISDMODataAssociationEnd{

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

	List<ISDMODataAssociationEnd> getAssociationEnds();

	ISDMODataAssociationEnd getAssociationEnd(String role);

	String getName();

}
