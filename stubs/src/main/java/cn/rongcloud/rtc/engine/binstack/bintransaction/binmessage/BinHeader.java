/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: one typed header, its value held as bytes (a number as 8 big-endian bytes, text as UTF-8).
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class BinHeader implements Cloneable {
    private final byte type;
    private final byte[] value;

    public BinHeader(byte type, byte[] value) {
        this.type = type;
        this.value = value == null ? new byte[0] : value;
    }

    public BinHeader(byte type, long value) {
        this(type, ByteBuffer.allocate(8).putLong(value).array());
    }

    public BinHeader(byte type, String value) {
        this(type, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The value as a big-endian number; an empty value is 0.
     */
    public long getInt64() {
        long result = 0;
        for (byte b : value) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    public String getString() {
        return new String(value, StandardCharsets.UTF_8);
    }

    @Override
    public BinHeader clone() {
        return new BinHeader(type, value.clone());
    }
}
