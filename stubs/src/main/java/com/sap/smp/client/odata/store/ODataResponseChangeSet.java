/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * The responses of one change set.
 */
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataResponseChangeSet extends ODataResponseBatchItem {
    List<ODataResponseSingle> getResponses();
}
