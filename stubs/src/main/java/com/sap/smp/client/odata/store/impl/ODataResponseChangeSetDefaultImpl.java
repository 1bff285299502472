/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store default implementations
 * (com.sap.smp.client.odata.store.impl), which are not published anywhere this build can fetch.
 * The responses of one change set.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataResponseChangeSet;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.List;

public class ODataResponseChangeSetDefaultImpl implements ODataResponseChangeSet {
    private final List<ODataResponseSingle> responses;

    public ODataResponseChangeSetDefaultImpl(List<ODataResponseSingle> responses) {
        this.responses = responses;
    }

    @Override
    public List<ODataResponseSingle> getResponses() {
        return responses;
    }
}
