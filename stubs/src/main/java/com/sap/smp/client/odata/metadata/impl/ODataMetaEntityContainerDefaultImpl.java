/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaEntityContainer;
import com.sap.smp.client.odata.metadata.ODataMetaEntitySet;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionImport;

import java.util.Map;

public class ODataMetaEntityContainerDefaultImpl implements ODataMetaEntityContainer {
    private final Map<String, ODataMetaFunctionImport> functionImports;
    private final Map<String, ODataMetaEntitySet> entitySets;
    private final Map<AnnotationName, String> annotations;

    public ODataMetaEntityContainerDefaultImpl(Map<String, ODataMetaFunctionImport> functionImports,
                                               Map<String, ODataMetaEntitySet> entitySets, Map<AnnotationName, String> annotations) {
        this.functionImports = functionImports;
        this.entitySets = entitySets;
        this.annotations = annotations;
    }
}
