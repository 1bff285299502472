/*
 * Stand-in for the glasses camera (native UVC camera library of the glasses SDK): a device. It
 * keeps the settings it is given, answers them back, and while previewing delivers a plain grey
 * NV21 frame of the preview size to the frame callback at the preview's frame rate.
 */
package com.selvovel.glass3.library.camera;

import android.view.Surface;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.USBMonitor;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class UVCCamera {
    private USBMonitor.UsbControlBlock controlBlock;
    private int width = 1280;
    private int height = 720;
    private int fps = 30;
    private Surface display;
    private volatile IFrameCallback frameCallback;
    private volatile Thread previewThread;
    private CameraAeData aeData = new CameraAeData();
    private CameraRoi roi = new CameraRoi(0, 0, 720, 1280);
    private int antibanding;
    private int ae;
    private int aeLock;
    private int afLock;
    private int evBias;
    private int ec;

    public void open(USBMonitor.UsbControlBlock controlBlock) {
        this.controlBlock = controlBlock;
    }

    public String getSupportedSize() {
        return "{\"formats\":[{\"size\":[\"" + width + "x" + height + "\"],\"fps\":" + fps + "}]}";
    }

    public void setPreviewSize(int width, int height, int fps) {
        setPreviewSize(width, height, 0, fps);
    }

    public void setPreviewSize(int width, int height, int mode, int fps) {
        if (controlBlock == null || width <= 0 || height <= 0 || fps <= 0) {
            throw new IllegalArgumentException("invalid preview size " + width + "x" + height + "@" + fps);
        }
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public Size getPreviewSize() {
        return new Size(4, 0, 0, width, height, fps, fps, 0);
    }

    public void setPreviewDisplay(Surface surface) {
        display = surface;
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public synchronized void startPreview() {
        if (previewThread != null) {
            return;
        }
        previewThread = new Thread("UVCCamera") {
            @Override
            public void run() {
                byte[] frame = new byte[width * height * 3 / 2];
                Arrays.fill(frame, (byte) 128);
                while (previewThread == this) {
                    IFrameCallback callback = frameCallback;
                    if (callback != null) {
                        callback.onFrame(ByteBuffer.wrap(frame));
                    }
                    try {
                        Thread.sleep(1000L / fps);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        previewThread.start();
    }

    public synchronized void stopPreview() {
        Thread thread = previewThread;
        previewThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void destroy() {
        stopPreview();
        frameCallback = null;
        display = null;
        controlBlock = null;
    }

    public CameraCapability getCameraCapability() {
        return new CameraCapability();
    }

    public int setAutoExposure(CameraAeData data) {
        aeData = data;
        return 0;
    }

    public CameraAeData getAutoExposure() {
        return aeData;
    }

    public int setConfigCaf(CameraAfData data) {
        return 0;
    }

    public int startSaf(CameraAfData data) {
        return 0;
    }

    public int startCaf() {
        return 0;
    }

    public int stopCaf() {
        return 0;
    }

    public int stopAf() {
        return 0;
    }

    public void getAntibanding(ISyncCameraInfoListener listener) {
        listener.getAntibanding(antibanding);
    }

    public int setAntibanding(int mode) {
        antibanding = mode;
        return 0;
    }

    public void getRoi(ISyncCameraInfoListener listener) {
        listener.getRoi(roi.top, roi.left, roi.bottom, roi.right);
    }

    public int setRoi(CameraRoi roi) {
        this.roi = roi;
        return 0;
    }

    public void getAe(ISyncCameraInfoListener listener) {
        listener.getAe(ae);
    }

    public int setAe(int ae) {
        this.ae = ae;
        return 0;
    }

    public int getAeLock() {
        return aeLock;
    }

    public int setAeLock(int aeLock) {
        this.aeLock = aeLock;
        return 0;
    }

    public int getAfLock() {
        return afLock;
    }

    public int setAfLock(int afLock) {
        this.afLock = afLock;
        return 0;
    }

    public int getEvBias() {
        return evBias;
    }

    public int setEvBias(int evBias) {
        this.evBias = evBias;
        return 0;
    }

    public void getEc(ISyncCameraInfoListener listener) {
        listener.getEc(ec);
    }

    public int setEc(int ec) {
        this.ec = ec;
        return 0;
    }

    public int setFov(int fov) {
        return 0;
    }

    public CameraExif getExif() {
        return new CameraExif();
    }
}
