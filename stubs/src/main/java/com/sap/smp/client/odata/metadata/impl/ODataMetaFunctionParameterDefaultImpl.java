/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionParameter;

import java.util.Map;

public class ODataMetaFunctionParameterDefaultImpl implements ODataMetaFunctionParameter {
    private final String name;
    private final String typeName;
    private final boolean list;
    private final ParameterMode mode;
    private final Map<AnnotationName, String> annotations;
    private final Map<String, String> facets;

    public ODataMetaFunctionParameterDefaultImpl(String name, String typeName, boolean list, ParameterMode mode,
                                                 Map<AnnotationName, String> annotations, Map<String, String> facets) {
        this.name = name;
        this.typeName = typeName;
        this.list = list;
        this.mode = mode;
        this.annotations = annotations;
        this.facets = facets;
    }

    @Override
    public String getName() {
        return name;
    }
}
