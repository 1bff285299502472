/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * A list of links.
 */
package com.sap.smp.client.odata;

import java.util.List;

public interface ODataLinkList extends ODataPayload {
    List<ODataLink> getLinks();
}
