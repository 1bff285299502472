/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A function import of a container.
 */
package com.sap.xscript.data;

public class DataMethod {
    private final String name;
    private final DataType returnType;
    private final EntitySet entitySet;
    private final String httpMethod;
    private final ParameterList parameters = new ParameterList();
    private final AnnotationList annotations = new AnnotationList();

    public DataMethod(String name, DataType returnType, EntitySet entitySet, String httpMethod) {
        this.name = name;
        this.returnType = returnType;
        this.entitySet = entitySet;
        this.httpMethod = httpMethod;
    }

    public String getName() {
        return name;
    }

    public boolean isImported() {
        return true;
    }

    public DataType getReturnType() {
        return returnType;
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public ParameterList getParameters() {
        return parameters;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
