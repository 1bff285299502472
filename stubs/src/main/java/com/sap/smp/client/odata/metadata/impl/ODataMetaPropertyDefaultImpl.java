/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;

import java.util.Map;

public class ODataMetaPropertyDefaultImpl implements ODataMetaProperty {
    private final String name;
    private final EDMType type;
    private final String typeName;
    private final boolean key;
    private final Map<AnnotationName, String> annotations;
    private final Map<String, String> facets;

    public ODataMetaPropertyDefaultImpl(String name, EDMType type, String typeName, boolean key,
                                        Map<AnnotationName, String> annotations, Map<String, String> facets) {
        this.name = name;
        this.type = type;
        this.typeName = typeName;
        this.key = key;
        this.annotations = annotations;
        this.facets = facets;
    }
}
