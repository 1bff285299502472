/*
 * Wraps a NavigationProperty element of EDMX metadata and reads its Name, Relationship, FromRole
 * and ToRole attributes directly, returning whatever getAttribute gives for each.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * An OData navigation link as in the EDMX model
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataNavigationProperty extends SDMParserDocument implements ISDMODataNavigationProperty {
	public SDMODataNavigationProperty() {
		super("NavigationProperty");
	}

    protected SDMODataNavigationProperty(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataNavigationProperty(final SDMParserDocument sourceDoc) {
		super(sourceDoc);
	}

	@Override
    public String getName() {
    	return getAttribute("Name");
    }
    @Override
	public String getRelationship() {
		return getAttribute("Relationship");
	}
    @Override
	public String getFromRole() {
		return getAttribute("FromRole");
	}
    @Override
	public String getToRole() {
		return getAttribute("ToRole");
	}
}
