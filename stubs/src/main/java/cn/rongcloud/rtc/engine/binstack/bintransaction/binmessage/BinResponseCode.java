/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: the status a response carries in its method byte.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

public enum BinResponseCode {
    OK((byte) -128),
    BadRequest((byte) -127),
    Unauthorized((byte) -126),
    NotFound((byte) -125),
    ServerError((byte) -124);

    private final byte value;

    BinResponseCode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * The code of a status, or null for one that is not known.
     */
    public static BinResponseCode get(byte status) {
        for (BinResponseCode code : values()) {
            if (code.value == status) {
                return code;
            }
        }
        return null;
    }
}
