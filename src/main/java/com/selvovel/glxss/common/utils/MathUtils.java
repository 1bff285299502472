package com.selvovel.glxss.common.utils;

/**
 * Number conversions for device frames.
 */
public class MathUtils {

    /**
     * The little-endian int in src at offset, e.g. {1, 0, 0, 0} gives 1.
     */
    public static int bytesToIntLow(byte[] src, int offset) {
        return (src[offset] & 0xff) | ((src[offset + 1] & 0xff) << 8) | ((src[offset + 2] & 0xff) << 16) | ((src[offset + 3] & 0xff) << 24);
    }
}
