/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: one body of a message, as bytes (text as UTF-8).
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

import java.nio.charset.StandardCharsets;

public class BinBody {
    private final byte[] value;

    public BinBody(byte[] value) {
        this.value = value == null ? new byte[0] : value;
    }

    public BinBody(String value) {
        this(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getValue() {
        return value;
    }

    public String getString() {
        return new String(value, StandardCharsets.UTF_8);
    }
}
