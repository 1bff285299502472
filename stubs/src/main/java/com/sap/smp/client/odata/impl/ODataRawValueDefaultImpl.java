/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A raw response body.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataRawValue;

public class ODataRawValueDefaultImpl implements ODataRawValue {
    private static final long serialVersionUID = 1L;

    private final String value;

    public ODataRawValueDefaultImpl(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
