/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript): a GUID as 16 bytes.
 */
package com.sap.xscript.core;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class GUID {
    private final UUID uuid;

    private GUID(UUID uuid) {
        this.uuid = uuid;
    }

    public static GUID fromBinary(byte[] binary) {
        ByteBuffer buffer = ByteBuffer.wrap(binary);
        return new GUID(new UUID(buffer.getLong(), buffer.getLong()));
    }

    public static GUID fromString(String text) {
        try {
            return new GUID(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            throw new DataException("not a GUID: " + text, e);
        }
    }

    public byte[] toBinary() {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GUID && ((GUID) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
