package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataComplexType}.
 */
@Deprecated
public interface ISDMODataComplexType extends ISDMParserDocument{

	public static final String ELEMENT_COMPLEXTYPE = "ComplexType";

    public static final String ATTRIBUTE_NAME = "Name";

    public static final String ELEMENT_PROPERTY = "Property";

    public String getName();

    public List<ISDMODataProperty> getProperties();

}
