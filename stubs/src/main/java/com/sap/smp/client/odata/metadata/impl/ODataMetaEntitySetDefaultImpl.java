/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaEntitySet;

import java.util.Map;

public class ODataMetaEntitySetDefaultImpl implements ODataMetaEntitySet {
    private final String name;
    private final String entityTypeName;
    private final Map<AnnotationName, String> annotations;

    public ODataMetaEntitySetDefaultImpl(String name, String entityTypeName, Map<AnnotationName, String> annotations) {
        this.name = name;
        this.entityTypeName = entityTypeName;
        this.annotations = annotations;
    }
}
