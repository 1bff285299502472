/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A structured value: property values by property name (a complex list is a ComplexValueList).
 */
package com.sap.xscript.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComplexValue extends DataValue {
    private final ComplexType type;
    final Map<String, Object> values = new LinkedHashMap<>();

    ComplexValue(ComplexType type) {
        this.type = type;
    }

    public static ComplexValue ofType(ComplexType type) {
        return new ComplexValue(type);
    }

    @Override
    public DataType getDataType() {
        return type;
    }

    public ComplexType getComplexType() {
        return type;
    }

    public DataValue getValue(PropertyInfo property) {
        return (DataValue) values.get(property.getName());
    }

    public void setValue(PropertyInfo property, DataValue value) {
        values.put(property.getName(), value);
    }

    public void setComplex(PropertyInfo property, ComplexValue value) {
        values.put(property.getName(), value);
    }

    public ComplexValueList getComplexList(PropertyInfo property) {
        return (ComplexValueList) values.get(property.getName());
    }

    public void setComplexList(PropertyInfo property, ComplexValueList value) {
        values.put(property.getName(), value);
    }
}
