/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.ODataMetaComplexType;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;

import java.util.Map;

public class ODataMetaComplexTypeDefaultImpl implements ODataMetaComplexType {
    private final Map<String, ODataMetaProperty> properties;

    public ODataMetaComplexTypeDefaultImpl(Map<String, ODataMetaProperty> properties) {
        this.properties = properties;
    }
}
