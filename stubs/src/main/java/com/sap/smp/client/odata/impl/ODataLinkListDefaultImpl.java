/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A list of links.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataLinkList;

import java.util.List;

public class ODataLinkListDefaultImpl implements ODataLinkList {
    private static final long serialVersionUID = 1L;

    private final List<ODataLink> links;

    public ODataLinkListDefaultImpl(List<ODataLink> links) {
        this.links = links;
    }

    @Override
    public List<ODataLink> getLinks() {
        return links;
    }
}
