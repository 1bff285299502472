/*
 * Wraps a Parameter element and reads its Name, Type and Mode attributes; function imports and
 * links compare Mode with "In" and "Out" to split input parameters from output parameters.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * An OData parameter.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataParameter extends SDMParserDocument implements ISDMODataParameter {
	private static final long serialVersionUID = 5243137282858654707L;

	public SDMODataParameter() {
		super("Parameter");
	}

    protected SDMODataParameter(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataParameter(final SDMParserDocument sourceDoc) {
    	super(sourceDoc);
    }

    @Override
    public String getName() {
    	return getAttribute("Name");
    }

    @Override
	public String getType() {
    	return getAttribute("Type");
    }

    @Override
	public String getMode() {
    	return getAttribute("Mode");
    }
}
