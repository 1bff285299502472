/*
 * Copies frames from a virtual presentation display onto an LCD. startTransfer takes the
 * DisplayManager, then startCapture creates an ImageReader and a virtual display that renders into
 * the reader's surface; each frame-available callback on the handler thread drains the reader,
 * strips row padding with packRows and passes the pixels to LCD.transferScreen. A fair read-write
 * lock lets draining (read) and replacing or closing the reader (write) exclude each other.
 * stopTransfer releases the display and reader and quits the frame looper; the public entry points
 * are synchronized.
 */
package com.selvovel.glass3.core.lcd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.android.library.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 将从虚拟显示器屏上获取的图像数据传输到LCD上。
 */
public class DisplayOverlayTask extends HandlerThread {
    private static final String TAG = DisplayOverlayTask.class.getSimpleName();
    /**
     * Because drainReader holds the read lock for a whole drain, closing the reader waits until
     * frames in progress have been sent.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private VirtualDisplay virtualDisplay;
    private DisplayManager displayManager;
    @SuppressWarnings("FieldCanBeLocal")
    private volatile ImageReader imageReader;
    private LCD lcd;
    private int displayId;
    private int width;
    private int height;
    private int dpi;
    private Handler handler;


    public DisplayOverlayTask(int id, LCD lcd, int width, int height, int density) {
        super(TAG);
        this.displayId = id;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.dpi = density;
        // getLooper returns null until the thread runs, so start() must precede creating the
        // handler.
        start();
        handler = new Handler(getLooper());
    }

    public synchronized int startTransfer(Context context) {
        displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        //开始获取虚拟屏幕数据
        return startCapture();
    }

    public synchronized int stopTransfer() {
        return stopCapture();
    }

    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null && displayManager != null;
    }

    private int startCapture() {
        try {
            if (handler == null) {
                HandlerThread frameThread = new HandlerThread(TAG);
                frameThread.start();
                handler = new Handler(frameThread.getLooper());
            }
            // A reader from an earlier start is closed under the write lock before its replacement
            // is created.
            releaseImageReader();
            try {
                writeLock.lock();
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                ImageListener listener = new ImageListener(this);
                imageReader.setOnImageAvailableListener(listener, handler);
            } finally {
                writeLock.unlock();
            }
            virtualDisplay = displayManager.createVirtualDisplay(TAG + displayId,
                    width,
                    height,
                    dpi,
                    imageReader.getSurface(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    null,
                    null);
            LogUtil.i(TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            // Any failure tears down what was built; stopCapture leaves virtualDisplay null, so -1
            // is returned.
            LogUtil.e(TAG, "CaptureRecord Thead Exception ", e);
            stopCapture();
        }
        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    private void drainReader(ImageReader reader) {
        int maxImages = 0;
        readLock.lock();
        if (reader != null) {
            maxImages = reader.getMaxImages();
        }
        // acquireLatestImage discards older frames, so with maxImages 2 the first pass takes the
        // newest frame and the second gets null unless another arrived meanwhile; a null reader
        // gives maxImages 0 and no passes.
        for (int i = 0; i < maxImages; i++) {
            Image img = null;
            try {
                img = reader.acquireLatestImage();
                if (img != null) {
                    // handle image
                    transferImage(img);
                }
            } finally {
                if (img != null) {
                    img.close();
                }
            }
        }
        readLock.unlock();
    }

    private void transferImage(Image img) {
        int w = img.getWidth();
        int h = img.getHeight();
        Image.Plane[] planes = img.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();

        if (lcd != null) {
            ((Buffer) buffer).clear();
            // Each row carries pixelStride * w bytes of pixels; at w = 640 and pixelStride 4 that
            // is 2560, and a rowStride of 2560 sends the plane buffer unchanged.
            lcd.transferScreen(3, w, h, packRows(buffer, pixelStride * w, rowStride, h));
        }

    }

    /**
     * Returns the h rows of rowBytes each without the padding a wider rowStride adds; the buffer
     * itself when there is none.
     */
    public static ByteBuffer packRows(ByteBuffer buffer, int rowBytes, int rowStride, int h) {
        // Example: rowBytes 2560, rowStride 2624, h 400 gives a 1,024,000-byte buffer, row y being
        // copied from offset y*2624 up to y*2624+2560.
        if (rowStride == rowBytes) {
            return buffer;
        }
        ByteBuffer packed = ByteBuffer.allocateDirect(rowBytes * h);
        // The limit is moved before the position for each row, since the next row's start lies
        // past the previous limit and a position beyond the limit is rejected; the source buffer
        // is left positioned at the end of the last row.
        for (int y = 0; y < h; y++) {
            ((Buffer) buffer).limit(y * rowStride + rowBytes);
            ((Buffer) buffer).position(y * rowStride);
            packed.put(buffer);
        }
        ((Buffer) packed).clear();
        // packed was rewound to position 0 with its full limit, so readers see all h rows.
        return packed;
    }

    private int stopCapture() {
        int displayId = -1;
        if (virtualDisplay != null) {
            displayId = virtualDisplay.getDisplay().getDisplayId();
            virtualDisplay.release();
            virtualDisplay = null;
        }
        releaseImageReader();
        // handler is null afterwards, so a later start delivers frames on a new thread.
        if (handler != null) {
            // quit() discards frame callbacks still queued on this looper.
            handler.getLooper().quit();
            handler = null;
        }

        if (displayManager != null) {
            displayManager = null;
        }
        return displayId;
    }

    private void releaseImageReader() {
        try {
            writeLock.lock();
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    private static class ImageListener implements ImageReader.OnImageAvailableListener {

        DisplayOverlayTask owner;

        public ImageListener(DisplayOverlayTask owner) {
            this.owner = owner;
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            owner.drainReader(imageReader);
        }
    }
}
