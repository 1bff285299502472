package com.selvovel.glass3.library.boot;

import java.nio.charset.StandardCharsets;

/**
 * Device info block a glasses device reports; it carries the id of the camera's image processor.
 */
public class DeviceInfo {
    private final byte[] data;

    public DeviceInfo(byte[] data) {
        this.data = data;
    }

    /**
     * The ISP id, the block's text up to its first NUL.
     */
    public String getIspID() {
        String text = new String(data, StandardCharsets.US_ASCII);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }
}
