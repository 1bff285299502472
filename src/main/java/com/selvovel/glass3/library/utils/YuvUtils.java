/*
 * Declares static native entry points whose bodies live in the YuvUtils_jni library. The Java side
 * holds no logic and only fixes the signatures. Pixel data goes in as either a ByteBuffer or a
 * byte array, together with sizes, strides, flags and filter modes. Some methods write into a
 * destination buffer the caller passes in and return nothing, while the others hand back a
 * ByteBuffer or byte array produced on the native side.
 */
package com.selvovel.glass3.library.utils;

import java.nio.ByteBuffer;

public class YuvUtils {
    static {
        // Runs once when the class is first initialised, before any native method here can be
        // bound. If the library cannot be found, the UnsatisfiedLinkError propagates out of class
        // initialisation, and later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("YuvUtils_jni");
    }

    /**
     * Returns nothing, so the caller supplies dst to receive the output, together with the target
     * width, height and filter.
     */
    public static final native void nativeARGBScale2(ByteBuffer src,
                                                     int srcWidth, int srcHeight,
                                                     ByteBuffer dst,
                                                     int dstWidth,
                                                     int dstHeight,int filter);
    public static final native void nativeARGBScaleToYUV420P(ByteBuffer src,
                                                    int srcWidth, int srcHeight,int srcStride,
                                                    ByteBuffer dst,
                                                    int dstWidth,
                                                    int dstHeight,int dstStride,int filter);
    public static final native ByteBuffer nativeYuv420PToYuv420SP(ByteBuffer plane,
                                                      int width,
                                                      int height,int stride,int uvStride);
    public static final native byte[] nativeARGBScale(byte[] src,
                                                      int srcWidth, int srcHeight,int stride,
                                                      int dstWidth,
                                                      int dstHeight);
    public static final native byte[] nativeCropYuvToARGB(byte[] src,
                                                          int src_width, int src_height,int crop_x,int crop_y,int crop_width,int crop_height,
                                                          int scale_width,int scale_height,int rotate,int flip,int filter_mode);

    /**
     * 输入：byte数组的rgba 输出：byte数组的i420
     */
    public static final native byte[] nativeRGBAToI420(int width,int height,byte[] i420,int isFlip);

    public static final native byte[] nativeI420ToRGBA(byte[] i420,int width,int height);

    //i420缩放
    public static final native byte[] nativeI420Scale(byte[] i420,int srcWidth, int srcHeight,int dstWidth,int dstHeight,int filter);

    public static final native byte[] nativeABGRToYUV420(ByteBuffer abgr,int width,int height,int isFlip);
}
