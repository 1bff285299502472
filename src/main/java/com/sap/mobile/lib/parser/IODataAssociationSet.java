/*
 * Adds the name of the referenced association to everything an association offers.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataAssociationSet extends IODataAssociation{

	public static final String ELEMENT_ASSOCIATIONSET = "AssociationSet";

	String getAssociation();

}
