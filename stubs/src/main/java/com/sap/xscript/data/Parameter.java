/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A parameter of a function; mode 1 in, 2 out, 3 in/out.
 */
package com.sap.xscript.data;

public class Parameter {
    private final String name;
    private final DataType type;
    private final int mode;
    private final TypeFacets typeFacets;
    private final AnnotationList annotations = new AnnotationList();

    public Parameter(String name, DataType type, int mode, TypeFacets typeFacets) {
        this.name = name;
        this.type = type;
        this.mode = mode;
        this.typeFacets = typeFacets;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public TypeFacets getTypeFacets() {
        return typeFacets;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
