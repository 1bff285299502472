/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A GUID held as its 16 bytes.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataGuid;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ODataGuidDefaultImpl implements ODataGuid {
    private final byte[] binary;

    private ODataGuidDefaultImpl(byte[] binary) {
        this.binary = binary.clone();
    }

    public static ODataGuid initWithBinary(byte[] binary) {
        return new ODataGuidDefaultImpl(binary);
    }

    @Override
    public byte[] guidAsBinary() {
        return binary.clone();
    }

    @Override
    public String toString() {
        ByteBuffer buffer = ByteBuffer.wrap(binary);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }
}
