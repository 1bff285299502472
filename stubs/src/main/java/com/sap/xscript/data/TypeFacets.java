/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * The facets of a property or parameter type; null means not given.
 */
package com.sap.xscript.data;

public class TypeFacets {
    Boolean isNullable;
    Boolean isUnicode;
    Integer maxLength;
    Integer precision;
    Integer scale;
    Integer srid;
    DataValue defaultValue;

    public Boolean getIsNullable() {
        return isNullable;
    }

    public Boolean getIsUnicode() {
        return isUnicode;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Integer getScale() {
        return scale;
    }

    public Integer getSrid() {
        return srid;
    }

    public DataValue getDefaultValue() {
        return defaultValue;
    }

    /** Reads the facet attributes of a CSDL element (the value of each named attribute, or null). */
    public static TypeFacets of(DataType type, java.util.function.Function<String, String> attribute) {
        TypeFacets facets = new TypeFacets();
        String v = attribute.apply("Nullable");
        facets.isNullable = v == null ? null : Boolean.valueOf(v);
        v = attribute.apply("Unicode");
        facets.isUnicode = v == null ? null : Boolean.valueOf(v);
        facets.maxLength = number(attribute.apply("MaxLength"));
        facets.precision = number(attribute.apply("Precision"));
        facets.scale = number(attribute.apply("Scale"));
        facets.srid = number(attribute.apply("SRID"));
        v = attribute.apply("DefaultValue");
        facets.defaultValue = v == null || type.isComplex() || type.isList() ? null : ValueFormat.parse(v, type);
        return facets;
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text);
        } catch (NumberFormatException max) {
            return null;
        }
    }
}
