package com.selbelia.glcrm.net.util;

public class Base64Util {

    /**
     * 私有化构造方法
     */
    private Base64Util() {

    }

    /**
     * Encode the byte array into a Base64 String.
     *
     * @param byteData
     *            The content to be encoded
     * @return Encoded String
     */
    public final static String encode(byte[] byteData) {
        if (byteData == null) {
            return null;
        }
        // Hand-written Base64 encoding: every 3 bytes become 4 six-bit values, '=' pads the end
        byte[] array = new byte[byteData.length + 2];
        System.arraycopy(byteData, 0, array, 0, byteData.length);
        int bufPos = 0;
        byte[] buf = new byte[array.length / 3 * 4];

        for (int p = 0; p < byteData.length; p += 3, bufPos += 4) {
            buf[bufPos] = (byte) (array[p] >>> 0x02 & 0x3f); // 0x3f=00111111
            buf[bufPos + 1] = (byte) ((array[p] << 0x04 & 0x3f) | (array[p + 1] >>> 0x04 & 0xf)); // 0x0f=00001111
            buf[bufPos + 2] = (byte) ((array[p + 1] << 0x02 & 0x3f) | (array[p + 2] >>> 0x06 & 0x03));// 0x03=00000011
            buf[bufPos + 3] = (byte) (array[p + 2] & 0x3f);
        }
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] < 26) {
                buf[i] += 65;
            } else if (buf[i] < 52) {
                buf[i] += 97 - 26;
            } else if (buf[i] < 62) {
                buf[i] += 48 - 52;
            } else if (buf[i] < 63) {
                buf[i] = 43; // '+'
            } else {
                buf[i] = 47; // '/'
            }
        }
        for (int i = buf.length - 1; i > (byteData.length * 4) / 3; i--) {
            buf[i] = 61; // '='
        }
        return new String(buf);
    }

    /**
     * Encode the string into a Base64 String.
     *
     * @param strData
     *            The string to be encoded
     * @return Encoded String
     */
    public final static String encode(String strData) {
        return encode(strData.getBytes());
    }

    /**
     * Decode the given data and return the original byte array.
     *
     * @param decodeStr
     * @return The original content in byte array
     */
    public final static byte[] decode(String decodeStr) {
        if (decodeStr == null) {
            return null;
        }
        return decode(decodeStr.getBytes());
    }

    /**
     * Decode the given data and return the original byte array.
     *
     * @param byteData
     * @return The original content in byte array
     */
    public final static byte[] decode(byte[] byteData) {
        int len = byteData.length;
        int realLen = len;
        while (byteData[realLen - 1] == '=') {
            realLen--;
        }

        int bufLen = realLen - byteData.length / 4;
        byte[] bt = new byte[bufLen];
        for (int i = 0; i < byteData.length; i++) {
            if (byteData[i] == 0x3d) {
                byteData[i] = 0x0;
            } else { // calc the '/'
                if (byteData[i] == '/') {
                    byteData[i] = 0x3f;
                } else if (byteData[i] == '+') { // calc the '+'
                    byteData[i] = 0x3e;
                } else if ((byteData[i] >= 0x30) && (byteData[i] <= 0x39)) { // calc digits
                    byteData[i] += 0x04;
                } else if ((byteData[i] >= 0x61) && (byteData[i] <= 0x7a)) {
                    byteData[i] -= 0x47;
                } else if ((byteData[i] >= 0x41) && (byteData[i] <= 0x5a)) {
                    byteData[i] -= 0x41;
                }
            }
        }
        int bufPos = 0;
        int p = 0;
        for (; p < bt.length - 2; p += 3, bufPos += 4) {
            bt[p] = (byte) (((byte) (byteData[bufPos] << 0x02 & 0xff)) | ((byte) (byteData[bufPos + 1] >>> 0x04 & 0x03)));
            bt[p + 1] = (byte) (((byte) (byteData[bufPos + 1] << 0x04 & 0xff)) | ((byte) (byteData[bufPos + 2] >>> 0x02 & 0x0f)));
            bt[p + 2] = (byte) (((byte) (byteData[bufPos + 2] << 0x06 & 0xff)) | ((byte) (byteData[bufPos + 3] & 0x3f)));

        }
        if (p < bt.length) {
            bt[p] = (byte) (((byte) (byteData[bufPos] << 0x02 & 0xff)) | ((byte) (byteData[bufPos + 1] >>> 0x04 & 0x03)));

        }
        p++;
        if (p < bt.length) {
            bt[p] = (byte) (((byte) (byteData[bufPos + 1] << 0x04 & 0xff)) | ((byte) (byteData[bufPos + 2] >>> 0x02 & 0x0f)));

        }
        return bt;
    }
}
