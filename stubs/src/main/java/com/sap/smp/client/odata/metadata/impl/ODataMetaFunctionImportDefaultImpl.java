/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionImport;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionParameter;

import java.util.Map;

public class ODataMetaFunctionImportDefaultImpl implements ODataMetaFunctionImport {
    private final String name;
    private final String returnType;
    private final boolean returnsCollection;
    private final String entitySet;
    private final String httpMethod;
    private final Map<String, ODataMetaFunctionParameter> parameters;
    private final Map<AnnotationName, String> annotations;

    public ODataMetaFunctionImportDefaultImpl(String name, String returnType, boolean returnsCollection, String entitySet,
                                              String httpMethod, Map<String, ODataMetaFunctionParameter> parameters,
                                              Map<AnnotationName, String> annotations) {
        this.name = name;
        this.returnType = returnType;
        this.returnsCollection = returnsCollection;
        this.entitySet = entitySet;
        this.httpMethod = httpMethod;
        this.parameters = parameters;
        this.annotations = annotations;
    }
}
