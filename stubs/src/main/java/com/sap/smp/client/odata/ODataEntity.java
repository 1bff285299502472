/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * One entity: type name, properties, links, etag, navigation properties and media link.
 */
package com.sap.smp.client.odata;

import java.util.Set;

public interface ODataEntity extends ODataPayload {
    String getEntityType();

    ODataPropMap getProperties();

    String getResourcePath();

    String getEditResourcePath();

    void setResourcePath(String resourcePath, String editResourcePath);

    String getEtag();

    void setEtag(String etag);

    ODataNavigationProperty getNavigationProperty(String name);

    void setNavigationProperty(String name, ODataNavigationProperty property);

    Set<String> getNavigationPropertyNames();

    String getMediaContentType();
}
