/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.ODataMetaComplexType;
import com.sap.smp.client.odata.metadata.ODataMetaEntityContainer;
import com.sap.smp.client.odata.metadata.ODataMetaEntityType;
import com.sap.smp.client.odata.metadata.ODataMetadata;

import java.util.Map;
import java.util.Set;

public class ODataMetadataDefaultImpl implements ODataMetadata {
    private static final long serialVersionUID = 1L;

    private final Set<String> schemaNames;
    private final transient Map<String, ODataMetaEntityType> entityTypes;
    private final transient Map<String, ODataMetaComplexType> complexTypes;
    private final transient Map<String, ODataMetaEntityContainer> containers;
    private final String url;

    public ODataMetadataDefaultImpl(Set<String> schemaNames, Map<String, ODataMetaEntityType> entityTypes,
                                    Map<String, ODataMetaComplexType> complexTypes,
                                    Map<String, ODataMetaEntityContainer> containers, String url) {
        this.schemaNames = schemaNames;
        this.entityTypes = entityTypes;
        this.complexTypes = complexTypes;
        this.containers = containers;
        this.url = url;
    }
}
