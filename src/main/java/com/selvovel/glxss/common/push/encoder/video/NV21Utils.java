package com.selvovel.glxss.common.push.encoder.video;

/**
 * Converts camera frames (NV21: Y plane, then V/U pairs) to the NV12 order (U/V pairs) encoders
 * take, into one buffer allocated ahead of the frames.
 */
public class NV21Utils {
    private static byte[] nv12;

    public static synchronized void preAllocateBuffers(int size) {
        if (nv12 == null || nv12.length != size) {
            nv12 = new byte[size];
        }
    }

    public static synchronized byte[] toNV12(byte[] nv21, int width, int height) {
        int ySize = width * height;
        int size = ySize * 3 / 2;
        if (nv12 == null || nv12.length != size) {
            nv12 = new byte[size];
        }
        System.arraycopy(nv21, 0, nv12, 0, ySize);
        for (int i = ySize; i + 1 < size; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }
}
