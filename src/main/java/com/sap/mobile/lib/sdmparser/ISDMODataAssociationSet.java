package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataAssociationSet}.
 */
@Deprecated
public interface ISDMODataAssociationSet extends ISDMODataAssociation{

	public static final String ELEMENT_ASSOCIATIONSET = "AssociationSet";

	String getAssociation();

}
