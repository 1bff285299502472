/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * A feed of entities with its count, links and (for a delta) deleted entity ids.
 */
package com.sap.smp.client.odata;

import java.util.List;
import java.util.Set;

public interface ODataEntitySet extends ODataPayload {
    List<ODataEntity> getEntities();

    int getCount();

    String getResourcePath();

    String getNextResourcePath();

    String getDeltaPath();

    Set<String> getDeletedEntities();
}
