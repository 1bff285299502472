/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A navigation property; its type follows from the content set on it.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataNavigationProperty;

public class ODataNavigationPropertyDefaultImpl implements ODataNavigationProperty {
    private Object content;

    @Override
    public boolean hasNavigationInline() {
        return content instanceof ODataEntity || content instanceof ODataEntitySet;
    }

    @Override
    public Type getNavigationType() {
        if (content instanceof ODataEntity) {
            return Type.Entity;
        }
        if (content instanceof ODataEntitySet) {
            return Type.EntitySet;
        }
        return content == null ? Type.Empty : Type.Deferred;
    }

    @Override
    public Object getNavigationContent() {
        return content;
    }

    @Override
    public void setNavigationContent(Object content) {
        this.content = content;
    }
}
