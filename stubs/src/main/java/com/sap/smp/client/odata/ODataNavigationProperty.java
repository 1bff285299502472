/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * A navigation property: deferred (a link) or inline (an entity or entity set).
 */
package com.sap.smp.client.odata;

public interface ODataNavigationProperty {
    enum Type {
        Empty, Deferred, Entity, EntitySet
    }

    boolean hasNavigationInline();

    Type getNavigationType();

    Object getNavigationContent();

    void setNavigationContent(Object content);
}
