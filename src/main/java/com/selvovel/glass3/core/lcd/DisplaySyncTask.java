/*
 * Mirrors a MediaProjection capture onto the LCD, scaled to 640x400. startTransfer keeps the
 * projection and startCapture registers a stop callback, builds an ImageReader with a
 * SyncImageListener and creates a public virtual display on the reader's surface. On the handler
 * thread the listener takes the newest image under the shared lock, scales it into one reusable
 * frame buffer under a write lock and wakes a poll thread that sends that buffer to the LCD under
 * the read lock. Stopping goes through MediaProjection.stop(): onStop releases the display, closes
 * the listener and its reader, quits the frame looper and notifies the monitor that
 * stopSyncTransfer waits on for up to 50 ms.
 */
package com.selvovel.glass3.core.lcd;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;

import com.selvovel.glass3.library.lcd.LCD;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.android.library.common.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DisplaySyncTask extends HandlerThread {
    private static final String TAG = DisplaySyncTask.class.getSimpleName();
    private LCD lcd;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    @SuppressWarnings("FieldCanBeLocal")
    private volatile ImageReader imageReader;
    private SyncImageListener frameListener;
    /**
     * Shared with the listener: it covers creating the reader and each acquire-and-scale, and
     * close() takes it before closing the reader, so a frame being processed is finished first.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private Handler handler;
    private int id;
    /**
     * Stays -1 until a display is created and is not reset on stop, so stopSyncTransfer returns
     * the last created display's id.
     */
    private int displayId = -1;
    private int width;
    private int height;
    private int dpi;
    private Object monitor = new Object();
    private long startTime = 0;
    private MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            LogUtil.w(TAG, "MediaProjection.Callback->onStop");
            // The callback unregisters itself and drops the projection, so each later start needs
            // a new projection passed to startTransfer.
            mediaProjection.unregisterCallback(mProjectionCallback);
            mediaProjection = null;
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (frameListener != null) {
                frameListener.close();
                frameListener = null;
            }
            if (handler != null) {
                handler.getLooper().quitSafely();
                handler = null;
            }
            synchronized (monitor) {
                // This wakes stopSyncTransfer before its 50 ms timeout; a notify sent before that
                // wait begins is not kept, and the wait then runs to the timeout.
                monitor.notify();
            }
        }
    };

    public DisplaySyncTask(int id, LCD lcd, int width, int height, int density) {
        super(TAG);
        this.id = id;
        this.lcd = lcd;
        this.width = width;
        this.height = height;
        this.dpi = density;
        start();
        // getLooper returns null until the thread is started, hence start() first.
        handler = new Handler(getLooper());
    }

    public synchronized int startTransfer(MediaProjection projection) {
        mediaProjection = projection;
        //开始镜像数据
        return startCapture();
    }

    public synchronized int stopTransfer() {
        //停止
        return stopSyncTransfer();
    }

    public synchronized boolean isRunning() {
        return imageReader != null && virtualDisplay != null && mediaProjection != null;
    }

    private int startCapture() {
        try {
            if (handler == null) {
                HandlerThread frameThread = new HandlerThread(TAG);
                frameThread.start();
                handler = new Handler(frameThread.getLooper());
            }
            // The callback is registered first, so if anything below throws, the stop() in
            // stopSyncTransfer runs the cleanup in onStop.
            mediaProjection.registerCallback(mProjectionCallback, null);
            try {
                lock.lock();
                imageReader = ImageReader.newInstance(width, height, 1, 2);
                frameListener = new SyncImageListener(lcd, imageReader, lock);
                imageReader.setOnImageAvailableListener(frameListener, handler);
            } finally {
                lock.unlock();
            }
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG + id,
                    width,
                    height,
                    dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(),
                    null,
                    null);
            // Kept so stopSyncTransfer can return it after the display is released.
            displayId = virtualDisplay.getDisplay().getDisplayId();
            LogUtil.i(TAG, "created virtual display: " + virtualDisplay);
        } catch (Exception e) {
            LogUtil.e(TAG, "CaptureRecord Thead Exception ", e);
            stopSyncTransfer();
        }
        return virtualDisplay != null ? virtualDisplay.getDisplay().getDisplayId() : -1;
    }

    /**
     * 停止镜像，并最多等待50毫秒让回调释放资源
     *
     * @return int 虚拟显示器ID
     */
    private int stopSyncTransfer() {
        LogUtil.i(TAG, "call stopSyncTransfer");
        startTime = System.currentTimeMillis();
        if (mediaProjection != null) {
            // stop() leads to onStop above, which does the teardown; with no projection left
            // nothing notifies and the wait below lasts the full 50 ms.
            mediaProjection.stop();
        }
        synchronized (monitor) {
            try {
                monitor.wait(50);
            } catch (InterruptedException ignore) {
            }
        }
        LogUtil.i(TAG, "release SyncScreen" + (System.currentTimeMillis() - startTime));
        return displayId;
    }

    /*
     * 回调类，在该类里面处理镜像数据同步和展示同步
     */
    private static class SyncImageListener implements ImageReader.OnImageAvailableListener {
        ReentrantLock lock;
        private boolean closed = false;
        private Object pollMonitor = new Object();
        private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        private final Lock readLock = rwLock.readLock();
        private final Lock writeLock = rwLock.writeLock();
        FrameBuffer frameBuffer = null;
        private LCD lcd;
        private Thread pollThread;
        private ImageReader imageReader;

        public SyncImageListener(LCD lcd, ImageReader imageReader, ReentrantLock lock) {
            this.lcd = lcd;
            this.imageReader = imageReader;
            this.lock = lock;
            this.frameBuffer = new FrameBuffer();
            // 1280 * 200 * 4 is 1,024,000 bytes, the same as 640 * 400 * 4 for the 640x400 frames
            // scaleFrame writes and pushFrame sends.
            this.frameBuffer.buffer = ByteBuffer.allocateDirect(1280 * 200 * 4);

            pollThread = new Thread("SyncScreenThread") {
                boolean stopped = false;

                @Override
                public void run() {
                    // Each pass waits for one notify from scaleFrame; a notify sent while this
                    // thread is pushing is not queued, so pushes never pile up and the next wake
                    // sends whatever the buffer then holds.
                    while (!stopped && !closed) {
                        try {
                            synchronized (pollMonitor) {
                                pollMonitor.wait();
                            }
                            try {
                                // The read lock keeps scaleFrame from rewriting the buffer during
                                // a transfer.
                                readLock.lock();
                                pushFrame(frameBuffer.buffer);
                            } finally {
                                readLock.unlock();
                            }
                        } catch (InterruptedException e) {
                            LogUtil.w(TAG, "stop poll data from queue");
                            // close() interrupts this thread, ending the loop even while it waits.
                            stopped = true;
                        }
                    }
                }
            };
            pollThread.start();
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            if (closed) {
                return;
            }
            processLatest(imageReader);
        }

        private void close() {
            // closed is set first so new callbacks return early; the poll thread gets up to 10 ms
            // to exit before the reader is closed under the shared lock.
            closed = true;
            pollThread.interrupt();

            try {
                pollThread.join(10);
            } catch (InterruptedException ignore) {
            }

            if (imageReader != null) {
                try {
                    lock.lock();
                    if (imageReader != null) {
                        imageReader.close();
                        imageReader = null;
                    }
                } finally {
                    lock.unlock();
                }
            }
            ((Buffer) this.frameBuffer.buffer).clear();
            this.frameBuffer = null;
        }

        private void pushFrame(ByteBuffer buffer) {
            if (lcd != null) {
                ((Buffer) buffer).clear();
                // The size is fixed at 640x400, the scale target, whatever the capture size.
                lcd.transferScreen(3, 640, 400, buffer);
            }
        }

        private void scaleFrame(Image img) {
            if (closed) {
                return;
            }
            // tryLock drops the frame instead of blocking the handler thread while the poll thread
            // holds the read lock.
            if (!writeLock.tryLock()) {
                return;
            }

            int w = img.getWidth();
            int h = img.getHeight();
            Image.Plane[] planes = img.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            ((Buffer) buffer).clear();
            ((Buffer) frameBuffer.buffer).clear();
            frameBuffer.timestamp = System.currentTimeMillis();
            // Padding is stripped first: for w = 1280 and pixelStride 4, rows of 5120 bytes are
            // packed and then scaled into the 640x400 frame buffer.
            YuvUtils.nativeARGBScale2(DisplayOverlayTask.packRows(buffer, pixelStride * w, rowStride, h), w, h, frameBuffer.buffer, 640, 400, 3);
            // Unlocking before the notify lets the woken poll thread take the read lock at once.
            writeLock.unlock();
            synchronized (pollMonitor) {
                pollMonitor.notify();
            }
        }

        private void processLatest(ImageReader reader) {
            Image img = null;
            // Holding the lock across acquire, scale and close keeps close() from closing the
            // reader mid-frame.
            lock.lock();
            try {
                if (reader != null) {
                    img = reader.acquireLatestImage();
                    if (img != null) {
                        scaleFrame(img);
                    }
                }
            } finally {
                if (img != null) {
                    img.close();
                }
                lock.unlock();
            }
        }

    }

    /**
     * Holds the single scaled frame and the time scaleFrame last wrote it.
     */
    private static class FrameBuffer {
        ByteBuffer buffer;
        long timestamp;
        boolean ready = false;
    }

}
