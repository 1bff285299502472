/*
 * Mutable container with public fields for one video frame. It carries either a byte buffer or a
 * GL texture with its EGL context, plus geometry, crop and rotation, and toString gives a one-line
 * dump for logging.
 */
package com.bribetix.bean;

import java.io.Serializable;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLContext;

/**
 * JAVA端定义的视频数据封装类
 *
 */
public class VideoFrame implements Serializable{
    public int format = 10;
    public int stride = 0;
    public int height = 0;
    public int textureId = 0;
    public boolean syncMode = false;
    /**
     * Sixteen values read as a 4x4 matrix; the default is the identity with the second and third
     * diagonal entries set to -1.
     */
    public float[] transform = new float[]{1, 0, 0, 0, 0, -1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1};
    /**
     * Two context fields let a frame carry either the EGL10 or the EGL14 context type; both start
     * null.
     */
    public EGLContext eglContext11 = null;
    public android.opengl.EGLContext eglContext14 = null;
    public byte[] buffer = null;
    public int rotation = 0;

    public int cropLeft = 0;
    public int cropTop = 0;
    public int cropRight = 0;
    public int cropBottom = 0;

    @Override
    public String toString() {
        // Prints only the buffer length, or null, rather than its bytes, so large frames stay
        // readable in logs.
        return "TTTVideoFrame{" +
                "format=" + format +
                ", stride=" + stride +
                ", height=" + height +
                ", eglContext11=" + eglContext11 +
                ", eglContext14=" + eglContext14 +
                ", textureID=" + textureId +
                ", syncMode=" + syncMode +
                ", transform=" + Arrays.toString(transform) +
                ", buf=" + (buffer == null ? "null" : buffer.length) +
                ", cropLeft=" + cropLeft +
                ", cropTop=" + cropTop +
                ", cropRight=" + cropRight +
                ", cropBottom=" + cropBottom +
                ", rotation=" + rotation +
                '}';
    }

}
