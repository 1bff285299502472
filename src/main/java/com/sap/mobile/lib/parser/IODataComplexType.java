/*
 * Models a named complex type from OData metadata as a list of properties, and names the
 * ComplexType element, its Name attribute and its Property children.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataComplexType extends IParserDocument{

	public static final String ELEMENT_COMPLEXTYPE = "ComplexType";

    public static final String ATTRIBUTE_NAME = "Name";

    public static final String ELEMENT_PROPERTY = "Property";

    public String getName();

    public List<IODataProperty> getProperties();

}
