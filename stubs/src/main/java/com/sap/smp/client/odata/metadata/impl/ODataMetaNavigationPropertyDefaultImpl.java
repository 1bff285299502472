/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.ODataMetaNavigationProperty;

public class ODataMetaNavigationPropertyDefaultImpl implements ODataMetaNavigationProperty {
    private final String name;
    private final String targetType;
    private final boolean toMany;

    public ODataMetaNavigationPropertyDefaultImpl(String name, String targetType, boolean toMany) {
        this.name = name;
        this.targetType = targetType;
        this.toMany = toMany;
    }

    @Override
    public String getName() {
        return name;
    }
}
