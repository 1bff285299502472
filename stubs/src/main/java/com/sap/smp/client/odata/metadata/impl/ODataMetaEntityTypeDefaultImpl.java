/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaEntityType;
import com.sap.smp.client.odata.metadata.ODataMetaNavigationProperty;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;

import java.util.Map;

public class ODataMetaEntityTypeDefaultImpl implements ODataMetaEntityType {
    private final Map<String, ODataMetaProperty> properties;
    private final String name;
    private final boolean media;
    private final Map<String, ODataMetaNavigationProperty> navigationProperties;
    private final Map<AnnotationName, String> annotations;

    public ODataMetaEntityTypeDefaultImpl(Map<String, ODataMetaProperty> properties, String name, boolean media,
                                          Map<String, ODataMetaNavigationProperty> navigationProperties,
                                          Map<AnnotationName, String> annotations) {
        this.properties = properties;
        this.name = name;
        this.media = media;
        this.navigationProperties = navigationProperties;
        this.annotations = annotations;
    }

    @Override
    public String getName() {
        return name;
    }
}
