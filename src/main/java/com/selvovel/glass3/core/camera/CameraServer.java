/*
 * Runs one USB camera on a dedicated looper thread and exposes it to remote clients. Public
 * methods on the Handler mostly post messages, and handleMessage runs the matching CameraThread
 * step on that thread. That thread owns the UVCCamera, the shared memory regions and the recorder.
 * Preview frames go from the camera to the RendererHolder surface, or to a surface set through
 * setPreivewDisplay. The renderer copies them to added surfaces and, while recording, to the MP4
 * encoder surface. Raw frames and stills reach clients through shared memory, with binder
 * callbacks that only signal readiness. Calls are expected in the order createServer, open,
 * connect, then disconnect, close and release.
 */
package com.selvovel.glass3.core.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.camera.IFrameCallback;
import com.selvovel.glass3.library.camera.ISyncCameraInfoListener;
import com.selvovel.glass3.library.camera.UVCCamera;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.record.MP4RecordClient;
import com.selvovel.glxss.common.push.record.RecordController;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.support.uvc.glutils.RenderHolderCallback;
import com.selvovel.support.uvc.glutils.RendererHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Handler bound to the looper of its CameraThread, because the constructor runs inside
 * CameraThread.run after Looper.prepare, so every posted message executes on that one thread in
 * posting order. Listener sets are RemoteCallbackLists, which drop the entries of client processes
 * that have died.
 */
public final class CameraServer extends Handler {

    private static final String TAG = "CameraServer";

    /**
     * Message codes dispatched by handleMessage. Because one looper runs them in order, a method
     * that posts two codes fixes their sequence. For example, captureStill posts TAKE_PICTURE,
     * which plays the shutter sound, before the message that installs the one-shot frame callback.
     */
    private static final int HANDLER_MSG_OPEN = 0;
    private static final int HANDLER_MSG_STOP = 1;
    private static final int HANDLER_MSG_START_PREVIEW = 2;
    private static final int HANDLER_MSG_STOP_PREVIEW = 3;
    private static final int HANDLER_MSG_TAKE_PICTURE = 4;
    private static final int HANDLER_MSG_START_RECORDING = 5;
    private static final int HANDLER_MSG_PAUSE_RECORDING = 6;
    private static final int HANDLER_MSG_STOP_RECORDING = 7;
    private static final int HANDLER_MSG_RESUME_RECORDING = 8;
    private static final int HANDLER_MSG_UPDATE_MEDIA = 9;
    private static final int HANDLER_MSG_RELEASE = 10;
    private static final int HANDLER_MSG_RESIZE_PREVIEW = 11;
    private static final int HANDLER_MSG_SET_FRAME_CALLBACK = 12;
    private static final int HANDLER_MSG_TAKE_PICTURE_TOP = 13;
    private static final int HANDLER_MSG_TAKE_PICTURE_TOP_TO_FILE = 14;
    private static final int HANDLER_MSG_SET_PREVIEW_DISPLAY = 15;
    private static final int HANDLER_MSG_CONFIG_CAF = 16;

    /**
     * Sent as arg1 of HANDLER_MSG_UPDATE_MEDIA to choose between the image table and the video
     * table of the media store.
     */
    private static final int FILE_TYPE_PICTURE = 0;
    private static final int FILE_TYPE_VIDEO = 1;

    /**
     * Result codes produced here, returned by the camera setters and getters or sent through
     * onError and onRecordError. Values returned by UVCCamera itself are passed through unchanged,
     * so callers can see both kinds.
     */
    private static final int ERROR_CAMERA_NOT_AVAILABLE = -401;
    private static final int ERROR_CAMERA_NOT_OPEN = -402;
    private static final int ERROR_START_PREVIEW = -403;
    private static final int ERROR_TIMEOUT = -405;
    private static final int ERROR_RECORD_START = -10605;

    /**
     * Static fields, shared by every CameraServer in the process. executor is created once by
     * createServer and saves JPEG files off the camera thread. A non-null recordClient blocks a
     * new recording in any instance. The audio shared memory and its descriptor belong to the
     * running recording and are closed by stop recording or stop preview.
     */
    private static IExecutor executor;
    private static MP4RecordClient recordClient;
    private static SharedMemoryController audioMemory;
    private static SharedMemoryDescriptor audioDescriptor;

    /**
     * Set once; the only constructor call passes the running CameraThread itself.
     */
    private final CameraThread cameraThread;

    /**
     * Receives the camera preview through getSurface and copies it to every surface added with
     * addSurface, the encoder surface included while recording. release sets it to null.
     */
    private RendererHolder renderer;

    /**
     * Recording listeners. clearRecordCallback empties this list at close and after each stop or
     * error notification, so a client has to register again for every recording.
     */
    private final RemoteCallbackList<IUVCServiceRecordCallback> recordCallbacks = new RemoteCallbackList<>();

    /**
     * Requested preview mode, sent with START_PREVIEW and RESIZE_PREVIEW. CameraThread keeps its
     * own copy of the mode the camera actually accepted.
     */
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int previewFps = 30;

    /**
     * Not final because killCallback sets it to null and registerCallback creates it again, which
     * is why every notify method for these listeners checks it first.
     */
    private RemoteCallbackList<IUVCServiceCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Audio listeners for recordings, told when the audio shared memory is created and after each
     * chunk is written to it.
     */
    private final RemoteCallbackList<IUVCServiceRecordAudioCallback> recordAudioCallbacks = new RemoteCallbackList<>();

    /**
     * Blocks overlapping captures. takePicture and captureStill set it on the caller's thread. It
     * is cleared when the one-shot frame callback has copied its frame, when a capture cannot
     * start, and by stop preview and close. It is volatile because those threads differ.
     */
    private volatile boolean takingPicture;

    /**
     * Virtual display of the preview size. setRenderSurface chooses the surface it renders into,
     * and clients find it through getRenderDisplayId.
     */
    private VirtualDisplay renderDisplay;

    private final RenderHolderCallback renderCallback = new RenderHolderCallback() {

        @Override
        public void onCreate(Surface surface) {
        }

        @Override
        public void onFrameAvailable() {
        }

        @Override
        public void onDestroy() {
        }
    };

    /**
     * Runs on the camera thread inside CameraThread.run, so the Handler binds to that looper. The
     * virtual display is created only when a context is available. It uses the presentation flag
     * and density argument 320, and its name includes the hash code so that several servers get
     * distinct names.
     */
    private CameraServer(CameraThread thread) {
        LogUtil.i(TAG, "Constructor:");
        cameraThread = thread;
        renderer = new RendererHolder(previewWidth, previewHeight, renderCallback);
        if (thread != null && thread.context != null) {
            renderDisplay = ((DisplayManager) thread.context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE)).createVirtualDisplay("CameraServer" + this.hashCode(),
                    previewWidth, previewHeight, 320, null, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, null, null);
            LogUtil.i(TAG, "created camera render display: " + renderDisplay);
        }

    }

    /**
     * Starts a new CameraThread and blocks the caller in getServer for up to 3000 ms until the
     * thread has built its server. If that does not happen in time, null is returned. The static
     * executor is created on the first call only, under the class lock of this synchronized
     * method.
     */
    public synchronized static CameraServer createServer(Context context, final USBMonitor.UsbControlBlock ctrlBlock, int cameraId) {

        LogUtil.i(TAG, "createServer:");

        if (executor == null) {
            executor = ThreadPools.newExceedWaitPool(3, 6,
                    10L, TimeUnit.SECONDS, TAG);
        }

        final CameraThread thread = new CameraThread(context, ctrlBlock, cameraId);
        thread.start();
        return thread.getServer();
    }

    /**
     * Recreates the list if killCallback dropped it. A null callback is ignored, though the count
     * is still logged.
     */
    public void registerCallback(IUVCServiceCallback callback) {
        if (callbacks == null) {
            callbacks = new RemoteCallbackList<>();
        }
        LogUtil.i(TAG, "registerCallback: count=" + callbacks.getRegisteredCallbackCount());
        if (callback != null) {
            callbacks.register(callback);
        }
    }

    /**
     * Unregisters every lifecycle listener at once and drops the list. Later notifications only
     * log until registerCallback runs again.
     */
    public void killCallback() {
        LogUtil.i(TAG, "killCallback:");

        if (callbacks != null) {
            callbacks.kill();
            callbacks = null;
        }
    }

    /**
     * A null callback is ignored. Registration lasts until clearRecordCallback, which runs after
     * each stop or error notification and at close.
     */
    public void registerRecordCallback(IUVCServiceRecordCallback callback) {
        LogUtil.i(TAG, "registerRecordCallback:");
        if (callback == null) {
            return;
        }
        recordCallbacks.register(callback);
    }

    /**
     * Walks the broadcast snapshot from the end and unregisters each entry. Unregistering during a
     * broadcast works because beginBroadcast takes a copy. finishBroadcast must follow, since a
     * second beginBroadcast before it throws IllegalStateException.
     */
    public void clearRecordCallback() {
        LogUtil.i(TAG, "clearRecordCallback:");
        recordCallbacks.beginBroadcast();
        for (int i = recordCallbacks.getRegisteredCallbackCount() - 1; i >= 0; i--) {
            IUVCServiceRecordCallback mCallBack = recordCallbacks.getBroadcastItem(i);
            if (mCallBack != null) {
                recordCallbacks.unregister(mCallBack);
            }
        }
        recordCallbacks.finishBroadcast();
    }

    /**
     * Returns RemoteCallbackList.register's result: false for a null callback, for a dead binder
     * or for a killed list.
     */
    public boolean registerRecordAudioCallback(IUVCServiceRecordAudioCallback callback) {
        LogUtil.i(TAG, "registerRecordAudioCallback:");
        if (callback == null) {
            return false;
        }
        return recordAudioCallbacks.register(callback);
    }

    /**
     * Returns false for null or for a callback that was not registered.
     */
    public boolean unregisterRecordAudioCallback(IUVCServiceRecordAudioCallback callback) {
        LogUtil.i(TAG, "unregisterRecordAudioCallback:");
        if (callback == null) {
            return false;
        }
        return recordAudioCallbacks.unregister(callback);
    }

    /**
     * close runs first, so the camera is stopped and its frame callback removed before the
     * renderer and virtual display that take the preview are released. RELEASE is posted last, so
     * it runs after the STOP posted by close. It then closes the USB control block and quits the
     * looper unless a recording is still marked active.
     */
    public synchronized void release() {
        LogUtil.i(TAG, "release:");
        close();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (renderDisplay != null) {
            renderDisplay.release();
            renderDisplay = null;
        }

        sendEmptyMessage(HANDLER_MSG_RELEASE);
    }

    /**
     * Stores a new preview mode without touching the camera, so it takes effect at the next
     * connect; it is ignored while recording. The triple must appear in getSupportedSizes. For
     * example, 1280, 720, 30 matches only an entry with width 1280, height 720 and a frame rate
     * that truncates to 30. A null list, returned while the command proxy is not ready, makes
     * every size unsupported.
     */
    public void setPreviewSize(int width, int height, int fps) {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));
        if (!isRecording()) {
            boolean isSupported = false;
            List<Size> previewSize = getSupportedPreviewSizeList();
            for (int i = 0; previewSize != null && i < previewSize.size(); i++) {
                Size size = previewSize.get(i);
                if (size.width == width && size.height == height && (int) size.getCurrentFrameRate() == fps) {
                    isSupported = true;
                    break;
                }
            }

            if (isSupported) {
                previewWidth = width;
                previewHeight = height;
                previewFps = fps;
                // The renderer and the virtual display take the same dimensions, and the display
                // keeps density argument 320 as at creation.
                if (renderer != null) {
                    renderer.resize(previewWidth, previewHeight);
                }

                if (renderDisplay != null) {
                    renderDisplay.resize(previewWidth, previewHeight, 320);
                }

            } else {
                LogUtil.e(TAG, "setPreviewSize# set preview size not supported width = " + width + " height = " + height);
            }
        }
    }

    /**
     * Applies the same check as setPreviewSize, but only while the camera is open and previewing
     * and no recording runs. It also posts RESIZE_PREVIEW so the camera thread restarts the
     * preview in the new mode.
     */
    public void resize(int width, int height, int fps) {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));
        if (isCameraConnected() && !isRecording()) {
            boolean isSupported = false;
            List<Size> previewSize = getSupportedPreviewSizeList();
            for (int i = 0; previewSize != null && i < previewSize.size(); i++) {
                Size size = previewSize.get(i);
                if (size.width == width && size.height == height && (int) size.getCurrentFrameRate() == fps) {
                    isSupported = true;
                    break;
                }
            }

            if (isSupported) {
                previewWidth = width;
                previewHeight = height;
                previewFps = fps;
                if (renderer != null) {
                    renderer.resize(previewWidth, previewHeight);
                }

                if (renderDisplay != null) {
                    renderDisplay.resize(previewWidth, previewHeight, 320);
                }

                // The renderer surface goes along as the fallback preview target, used by
                // handleResizePreview only when no preview display surface was set.
                Message message = new Message();
                message.what = HANDLER_MSG_RESIZE_PREVIEW;
                message.obj = renderer.getSurface();

                Bundle mResize = new Bundle();
                mResize.putInt("width", width);
                mResize.putInt("height", height);
                mResize.putInt("fps", fps);
                message.setData(mResize);
                sendMessage(message);
            } else {
                LogUtil.e(TAG, "resize# set preview size not supported width = " + width + " height = " + height);
            }
        }
    }

    /**
     * Posts OPEN only while the camera is not open yet; otherwise it answers at once with
     * onOpened, so a later client still gets the event. connected is read here without a lock, so
     * two quick calls can post OPEN twice. handleMessage absorbs this by removing queued OPEN
     * messages after the first one runs.
     */
    public void open() {
        LogUtil.i(TAG, "connect:");
        if (cameraThread == null) {
            LogUtil.w(TAG, "CameraThread is null");
            return;
        }

        if (!cameraThread.isOpened()) {
            sendMessage(obtainMessage(HANDLER_MSG_OPEN));
        } else {
            LogUtil.i(TAG, "already connected, just call callback");
            notifyOpened();
        }
    }

    /**
     * Treats a pending STOP_PREVIEW as not previewing. A connect right after disconnect therefore
     * queues a fresh START_PREVIEW behind the stop instead of reporting onConnected for a preview
     * about to end. The message carries the stored mode and the renderer surface.
     */
    public void connect() {
        LogUtil.i(TAG, "connect:");
        boolean previewing = cameraThread.isPreviewing() && !hasMessages(HANDLER_MSG_STOP_PREVIEW);
        if (!previewing) {

            Bundle mStart = new Bundle();
            mStart.putInt("width", previewWidth);
            mStart.putInt("height", previewHeight);
            mStart.putInt("fps", previewFps);

            Message message = obtainMessage();
            message.what = HANDLER_MSG_START_PREVIEW;
            message.obj = renderer.getSurface();
            message.setData(mStart);
            sendMessage(message);

        } else {
            LogUtil.i(TAG, "already connected, just call callback");
            notifyConnected();
        }
    }

    /**
     * Stops any recording and, when previewing, stops the preview. The camera itself stays open,
     * so connect can restart the preview without another open.
     */
    public void disconnect() {
        LogUtil.i(TAG, "disconnect:");
        stopRecording();
        setOnAutoFocusListener(null);
        if (cameraThread != null) {
            boolean previewing = cameraThread.isPreviewing();
            if (previewing) {
                // Posted to the camera thread, which owns the camera and the shared memory.
                sendEmptyMessage(HANDLER_MSG_STOP_PREVIEW);
            }
        }
    }

    /**
     * Record listeners are cleared before the recording stop is posted, so listeners of a
     * recording in progress receive no onRecordStopped from this path. The frame-callback removal
     * and STOP are posted while holding serverLock. wait releases the lock, which lets handleClose
     * take it and call notifyAll. The caller is blocked until then, or for 1500 ms at most.
     */
    public void close() {
        LogUtil.i(TAG, "close:");
        clearRecordCallback();
        stopRecording();
        setOnAutoFocusListener(null);
        synchronized (cameraThread.serverLock) {
            setOnFrameCallback(null, 7);
            sendEmptyMessage(HANDLER_MSG_STOP);
            try {
                LogUtil.i(TAG, "close: wait...");
                cameraThread.serverLock.wait(1500);
                LogUtil.i(TAG, "close: end");
            } catch (final InterruptedException e) {
                Log.w(TAG, e);
            } finally {
                // Runs whether or not the wait was interrupted. After this, callbacks is null and
                // every notifyOpened/Connected/Disconnected/Closed/Error only logs and returns.
                // Only registerCallback creates the list again.
                killCallback();
            }
        }
    }

    /**
     * opened or not
     *
     * @return
     */
    public boolean isCameraOpened() {
        // True from a successful handleOpen until handleClose.
        return cameraThread != null && cameraThread.isOpened();
    }

    /**
     * return camera/bulk transfer of camera connected or not
     *
     * @return
     */
    public boolean isCameraConnected() {
        // True only after both handleOpen and handleStartPreview succeeded, and before stop
        // preview or close reset the flags.
        return cameraThread != null && cameraThread.isOpened() && cameraThread.isPreviewing();
    }

    /**
     * Reads the thread's recording flag. It is set once the recorder has started and cleared by
     * handleStopRecording, by the STOPPED status or by a failed start.
     */
    public boolean isRecording() {
        return cameraThread != null && cameraThread.isRecording2();
    }

    /**
     * Returns -1 when there is no virtual display, either because the thread had no context or
     * after release.
     */
    public int getRenderDisplayId() {
        return renderDisplay != null && renderDisplay.getDisplay() != null ? renderDisplay.getDisplay().getDisplayId() : -1;
    }

    /**
     * Any exception from the display is printed and ignored.
     */
    public void setRenderSurface(Surface surface) {
        LogUtil.i(TAG, "setRenderSurface: surface=" + surface);
        if (renderDisplay != null) {
            try {
                renderDisplay.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renderer surfaces are keyed by id, and the recordable flag is passed through as given. The
     * encoder surface is added the same way with true.
     */
    public void addSurface(final int id, final Surface surface, final boolean isRecordable) {
        LogUtil.i(TAG, "addSurface:id=" + id + ",surface=" + surface);
        if (renderer != null) {
            renderer.addSurface(id, surface, isRecordable);
        }
    }

    public void removeSurface(final int id) {
        LogUtil.i(TAG, "removeSurface:id=" + id);
        if (renderer != null) {
            renderer.removeSurface(id);
        }
    }

    /**
     * Posted so the camera thread can change the preview target; the new surface is only used at
     * the next start or resize of the preview.
     */
    public void setPreivewDisplay(Surface surface) {
        LogUtil.i(TAG, "setDisplaySurface=" + surface);
        sendMessage(obtainMessage(HANDLER_MSG_SET_PREVIEW_DISPLAY, surface));
    }

    /**
     * Recording commands are filtered by the recording flag: start posts only when not recording,
     * while stop, pause and resume post only while recording.
     */
    public void startRecording() {
        if (!isRecording()) {
            sendEmptyMessage(HANDLER_MSG_START_RECORDING);
        }
    }

    public void stopRecording() {
        if (isRecording()) {
            sendEmptyMessage(HANDLER_MSG_STOP_RECORDING);
        }
    }

    public void pauseRecording() {
        if (isRecording()) {
            sendEmptyMessage(HANDLER_MSG_PAUSE_RECORDING);
        }
    }

    public void reStartRecording() {
        if (isRecording()) {
            sendEmptyMessage(HANDLER_MSG_RESUME_RECORDING);
        }
    }

    /**
     * Runs on the caller's thread and asks the renderer to write its current image to the path
     * after creating the parent directory. Unlike captureStill, it touches neither the camera nor
     * takingPicture.
     */
    public void captureScreen(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "captureStill path is null");
            return;
        }

        File file = new File(path);
        File parentFile = file.getParentFile();
        FileUtil.createDirectory(parentFile);
        try {
            if (renderer != null) {
                renderer.captureStill(path);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refused while recording or while another capture is pending. It posts the shutter sound and
     * then the file capture, which grabs one frame and saves it as JPEG on the executor.
     */
    public void captureStill(final String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            LogUtil.e(TAG, "takePicture picturePath is null");
            return;
        }

        if (isRecording()) {
            // Ignore the command while recording
            LogUtil.e(TAG, "takePicture when video recoding");
            return;
        }

        if (takingPicture) {
            LogUtil.w(TAG, "takePicture in progress");
            return;
        }

        // Set before posting, so a second call made before the camera thread reaches the capture
        // is already refused.
        takingPicture = true;
        sendMessage(obtainMessage(HANDLER_MSG_TAKE_PICTURE));
        sendMessage(obtainMessage(HANDLER_MSG_TAKE_PICTURE_TOP_TO_FILE, picturePath));

    }

    /**
     * Like captureStill, but it hands the raw frame to the callback through shared memory instead
     * of writing a file, and it is not refused while recording.
     */
    public void takePicture(IUVCServicePictureCallback pictureCallback) {
        if (pictureCallback == null) {
            LogUtil.e(TAG, "takePicture pictureCallback is null");
            return;
        }

        if (takingPicture) {
            LogUtil.w(TAG, "takePicture in progress");
            return;
        }

        takingPicture = true;
        sendMessage(obtainMessage(HANDLER_MSG_TAKE_PICTURE));
        sendMessage(obtainMessage(HANDLER_MSG_TAKE_PICTURE_TOP, pictureCallback));
    }

    /**
     * arg1 carries the pixel format. A null callback stops frame delivery; any other callback
     * replaces the current one.
     */
    public void setOnFrameCallback(IUVCServiceOnFrameAvailable frameCallback, int pixelFormat) {
        sendMessage(obtainMessage(HANDLER_MSG_SET_FRAME_CALLBACK, pixelFormat, 0, frameCallback));
    }

    /**
     * get preview size
     *
     * @return
     */
    public Size getPreviewSize() {
        // Returns null while the camera is closed; otherwise the size the camera reports.
        return cameraThread.getPreviewSize2();
    }

    /**
     * The list comes from string resources chosen by device identity, not from the camera.
     */
    public List<Size> getSupportedPreviewSizeList() {
        return cameraThread.getSupportedSizes();
    }

    /**
     * This getter and the setters and getters below run on the caller's thread rather than through
     * the message queue and reach the camera directly. They return ERROR_CAMERA_NOT_AVAILABLE, or
     * null, when the thread is missing, and the thread methods do the same when the camera is
     * closed.
     */
    public CameraCapability getCameraCapability() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return null;
        }
        return cameraThread.getCameraCapability2();
    }

    public int setAutoExposure(CameraAeData aeData) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAeData(aeData);
    }

    public int setConfigCaf(CameraAfData afData) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAfData(afData);
    }

    public CameraAeData getAutoExposure() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return null;
        }
        return cameraThread.getAutoExposure2();
    }

    public int startSaf(CameraAfData afData) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.startSaf2(afData);
    }

    public int startCaf() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.startCaf2();
    }

    public int stopCaf() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.stopCaf2();
    }

    public int stopAf() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.stopAf2();
    }

    public int getAntibanding() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getAntibanding2();
    }

    public int setRoi(CameraRoi roi) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setRoi2(roi);
    }


    public CameraRoi getRoi() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return null;
        }
        return cameraThread.getRoi2();
    }

    public int setAntibanding(int antibanding) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAntibanding2(antibanding);
    }

    /**
     * Blocks the caller for up to 1000 ms while waiting for the camera's reply.
     */
    public int getAe() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getAe2();
    }

    public int setAe(int ae) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAe2(ae);
    }

    public int getAeLock() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getAeLock2();
    }

    public int setAeLock(int aeLock) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAeLock2(aeLock);
    }

    public int getAfLock() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getAfLock2();
    }

    public int setAfLock(int afLock) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setAfLock2(afLock);
    }

    public int getEvBias() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getEvBias2();
    }

    public int setEvBias(int evBias) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setEvBias2(evBias);
    }

    public int setEc(int ec) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setEc2(ec);
    }

    public int getEc() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.getEc2();
    }

    public int setFov(int fov) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        return cameraThread.setFov2(fov);
    }

    /**
     * Returns null while the camera is closed.
     */
    public CameraExif getExif() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return null;
        }
        return cameraThread.getExif2();
    }

    /**
     * Stores the path for the next recording. It returns 0 even when the thread drops the path
     * because the camera is closed.
     */
    public int setVideoPath(String videoPath) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }

        cameraThread.setVideoPath2(videoPath);

        return 0;
    }

    /**
     * Returns 0 even when the thread ignores the parameter, whether because the camera is closed,
     * the value is null or it matches the stored one.
     */
    public int setRecordParameter(RecordParameter recordParameter) {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return ERROR_CAMERA_NOT_AVAILABLE;
        }
        cameraThread.setRecordParameter2(recordParameter);
        return 0;
    }

    public RecordParameter getRecordParameter() {
        CameraThread cameraThread = this.cameraThread;
        if (cameraThread == null) {
            return null;
        }
        return cameraThread.getRecordParameter2();
    }

    /**
     * Each notify method checks that its list exists, then calls the matching method on every
     * listener. A failing listener is logged and skipped so the others are still reached. This one
     * and notifyConnected also catch errors from beginBroadcast itself.
     */
    private void notifyOpened() {
        if (callbacks == null) {
            LogUtil.w(TAG, "processOnCameraOpened uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnCameraOpened: count = " + callbacks.getRegisteredCallbackCount());
        try {
            final int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onOpened();
                } catch (final Exception e) {
                    LogUtil.e(TAG, "failed to call IOverlayCallback#onOpened");
                }
            }

            callbacks.finishBroadcast();
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
    }

    private void notifyConnected() {
        if (callbacks == null) {
            LogUtil.w(TAG, "processOnCameraStartPreview uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnCameraStartPreview: count=" + callbacks.getRegisteredCallbackCount());
        try {
            final int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onConnected();
                } catch (final Exception e) {
                    LogUtil.e(TAG, "failed to call processOnCameraStartPreview#onConnected");
                }
            }

            callbacks.finishBroadcast();
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
    }

    private void notifyDisconnected() {
        if (callbacks == null) {
            LogUtil.w(TAG, "processOnCameraStopPreview uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnCameraStopPreview: count=" + callbacks.getRegisteredCallbackCount());
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onDisconnected();
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnCameraStopPreview#onDisConnected");
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Sent only when handleClose actually destroyed a camera, and it runs with serverLock held.
     */
    private void notifyClosed() {
        if (callbacks == null) {
            LogUtil.w(TAG, "processOnCameraClosed uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnCameraClosed: count=" + callbacks.getRegisteredCallbackCount());
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                if (callbacks.getBroadcastItem(i) != null) {
                    callbacks.getBroadcastItem(i).onClosed();
                }
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnCameraClosed#onClosed");
            }
        }

        callbacks.finishBroadcast();
    }

    private void notifyError(final int error) {
        if (callbacks == null) {
            LogUtil.w(TAG, "processOnCameraError uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnCameraError: count=" + callbacks.getRegisteredCallbackCount());
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onError(error);
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnCameraError#onError");
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Sent by the recorder's status listener when RECORDING follows STARTED.
     */
    private void notifyRecordStart() {
        if (recordCallbacks == null) {
            LogUtil.w(TAG, "processOnRecordStart uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnRecordStart:");

        try {
            final int n = recordCallbacks.beginBroadcast();
            LogUtil.i(TAG, "processOnRecordStart count:" + n);
            for (int i = 0; i < n; i++) {
                try {
                    recordCallbacks.getBroadcastItem(i).onRecordPrepared();
                } catch (final Exception e) {
                    LogUtil.e(TAG, "failed to call processOnRecordStart#onRecordPrepared");
                }
            }
            recordCallbacks.finishBroadcast();
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }

    }

    /**
     * Sent by handleStopRecording after the recorder is stopped. The list is then emptied, which
     * ends this recording's registrations.
     */
    private void notifyRecordStop() {
        if (recordCallbacks == null) {
            LogUtil.w(TAG, "processOnRecordStop uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnRecordStop:");

        final int n = recordCallbacks.beginBroadcast();
        LogUtil.i(TAG, "processOnRecordStop count:" + n);
        for (int i = 0; i < n; i++) {
            try {
                recordCallbacks.getBroadcastItem(i).onRecordStopped();
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnRecordStop#onDisConnected");
            }
        }
        recordCallbacks.finishBroadcast();
        //录制完成才执行清空录制监听
        clearRecordCallback();
    }

    /**
     * Sent with ERROR_RECORD_START when prepare fails or an exception occurs during setup in
     * handleStartRecording.
     */
    private void notifyRecordError(final int errorCode) {
        if (recordCallbacks == null) {
            LogUtil.w(TAG, "processOnRecordError uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnRecordError: code = " + errorCode);

        final int n = recordCallbacks.beginBroadcast();
        LogUtil.i(TAG, "processOnRecordError count:" + n);
        for (int i = 0; i < n; i++) {
            try {
                recordCallbacks.getBroadcastItem(i).onRecordError(errorCode);
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnRecordStop#onRecordError code = " + errorCode);
            }
        }

        recordCallbacks.finishBroadcast();

        //录制完成才执行清空录制监听
        clearRecordCallback();
    }

    /**
     * Sent when the recorder reports PAUSED.
     */
    private void notifyRecordPause() {
        if (recordCallbacks == null) {
            LogUtil.w(TAG, "processOnRecordPause uvc callback is null");
            return;
        }

        final int n = recordCallbacks.beginBroadcast();

        LogUtil.i(TAG, "processOnRecordPause count:" + n);

        for (int i = 0; i < n; i++) {
            try {
                recordCallbacks.getBroadcastItem(i).onRecordPaused();
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnRecordPause#onDisConnected");
            }
        }

        recordCallbacks.finishBroadcast();
    }

    /**
     * Sent when RECORDING follows RESUMED.
     */
    private void notifyRecordResume() {
        if (recordCallbacks == null) {
            LogUtil.w(TAG, "processOnRecordResume uvc callback is null");
            return;
        }

        LogUtil.i(TAG, "processOnRecordStop:");

        final int n = recordCallbacks.beginBroadcast();

        LogUtil.i(TAG, "processOnRecordStop count:" + n);

        for (int i = 0; i < n; i++) {
            try {
                recordCallbacks.getBroadcastItem(i).onRecordResume();
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed to call processOnRecordResume#onDisConnected");
            }
        }

        recordCallbacks.finishBroadcast();
    }

    /**
     * Gives listeners the audio shared memory and its size from the recorder's init callback.
     * Later chunks only carry a length.
     */
    private void notifyAudioCreated(final SharedMemoryDescriptor descriptor, int length) {
        LogUtil.i(TAG, "processOnRecordAudioCreated:");

        final int n = recordAudioCallbacks.beginBroadcast();

        LogUtil.i(TAG, "processOnRecordAudioCreated count:" + n);

        for (int i = 0; i < n; i++) {
            try {
                recordAudioCallbacks.getBroadcastItem(i).onAudioDataCreate(descriptor, length);
            } catch (final Exception e) {
                Log.e(TAG, "failed to call processOnRecordAudioCreated ", e);
            }
        }

        recordAudioCallbacks.finishBroadcast();
    }

    /**
     * Signals that length bytes were written at offset 0 of the audio memory. It is called for
     * every chunk and does not log.
     */
    private void notifyAudioAvailable(int length) {
        final int n = recordAudioCallbacks.beginBroadcast();

        for (int i = 0; i < n; i++) {
            try {
                recordAudioCallbacks.getBroadcastItem(i).onAudioDataAvailable(length);

            } catch (final Exception e) {
                Log.e(TAG, "failed to call processOnRecordAudioAvailable ", e);
            }
        }

        recordAudioCallbacks.finishBroadcast();
    }

    /**
     * Runs on the camera thread and maps each code to one CameraThread step; unknown codes are
     * logged.
     */
    @Override
    public void handleMessage(Message msg) {
        final CameraThread thread = this.cameraThread;
        if (thread == null) {
            LogUtil.i(TAG, "handleMessage thread is null");
            return;
        }

        switch (msg.what) {
            case HANDLER_MSG_OPEN:
                // Dropping queued OPEN messages after the first keeps a repeated open from closing
                // the camera just opened and opening it again.
                thread.handleOpen();
                removeMessages(HANDLER_MSG_OPEN);
                break;
            case HANDLER_MSG_STOP:
                thread.handleClose();
                break;
            case HANDLER_MSG_RELEASE:
                thread.handleRelease();
                break;
            case HANDLER_MSG_START_PREVIEW:
                // The Bundle holds the mode and obj holds the renderer surface, as built by
                // connect.
                Bundle bundleStart = msg.getData();
                thread.handleStartPreview(bundleStart.getInt("width"), bundleStart.getInt("height"),
                        bundleStart.getInt("fps"), (Surface) msg.obj);

                break;
            case HANDLER_MSG_SET_PREVIEW_DISPLAY:
                thread.setPreviewSurface((Surface) (msg.obj != null ? msg.obj : null));
                break;
            case HANDLER_MSG_STOP_PREVIEW:
                thread.handleStopPreview();
                break;
            case HANDLER_MSG_RESIZE_PREVIEW:
                Bundle bundleResize = msg.getData();
                thread.handleResizePreview(bundleResize.getInt("width"), bundleResize.getInt("height"),
                        bundleResize.getInt("fps"), (Surface) msg.obj);
                break;
            case HANDLER_MSG_SET_FRAME_CALLBACK:
                thread.setFrameCallback((IUVCServiceOnFrameAvailable) (msg.obj != null ? msg.obj : null), msg.arg1);
                break;
            case HANDLER_MSG_TAKE_PICTURE_TOP:
                // The capture size is the thread's applied preview size, read when this message
                // runs.
                thread.captureStill2(thread.previewWidth, thread.previewHeight, (IUVCServicePictureCallback) (msg.obj != null ? msg.obj : null));
                break;
            case HANDLER_MSG_TAKE_PICTURE:
                thread.handlePlaySound();
                break;
            case HANDLER_MSG_TAKE_PICTURE_TOP_TO_FILE:
                thread.takePictureToFile(thread.previewWidth, thread.previewHeight, (String) (msg.obj != null ? msg.obj : null));
                break;
            case HANDLER_MSG_START_RECORDING:
                thread.handleStartRecording();
                break;
            case HANDLER_MSG_STOP_RECORDING:
                thread.handleStopRecording();
                break;
            case HANDLER_MSG_PAUSE_RECORDING:
                thread.handlePauseRecording();
                break;
            case HANDLER_MSG_RESUME_RECORDING:
                thread.handleResumeRecording();
                break;
            // Posted 100 ms after handleStopRecording, with the file type in arg1 and the path in
            // obj.
            case HANDLER_MSG_UPDATE_MEDIA:
                thread.handleUpdateMedia((String) msg.obj, msg.arg1);
                break;
            case HANDLER_MSG_CONFIG_CAF:
                thread.startCaf2();
                break;
            default:
                LogUtil.e(TAG, "unsupported message:what=" + msg.what);
                break;
        }
    }

    public boolean setOnAutoFocusListener(IUVCServicesAutoFocusCallback afCallback) {
        return false;
    }

    /**
     * Owns the looper that CameraServer posts to, along with all camera state. That state covers
     * the UVCCamera, the open, preview and record flags, the frame and capture shared memory, the
     * shutter sound and the cached camera settings. Most fields are written on this thread and
     * read from binder threads without locks. serverLock pairs server creation and teardown with
     * the waits in getServer and close.
     */
    private static final class CameraThread extends Thread {
        private static final String TAG_THREAD = "CameraThread";

        private final Context context;

        /**
         * Guards publication of server and camera teardown. Its notifyAll wakes getServer after
         * creation and close after handleClose.
         */
        private final Object serverLock = new Object();

        private CameraServer server;
        private USBMonitor.UsbControlBlock controlBlock;

        private int cameraId;

        /**
         * Volatile because public setters read it from binder threads while this thread creates
         * and destroys it.
         */
        private volatile UVCCamera camera;
        private SoundPool soundPool;
        private int soundId;

        /**
         * Mode accepted by the camera in handleStartPreview or handleResizePreview. It sets the
         * frame memory size, the capture size, the JPEG dimensions and the default record
         * parameters.
         */
        private int previewWidth;
        private int previewHeight;
        private int previewFps = 0;

        /**
         * connected means the camera is open, previewing means the preview has started and
         * recording means the recorder is running. They are plain fields, written on this thread
         * or in the record status listener and read elsewhere without synchronization.
         */
        private boolean connected = false;
        private boolean previewing = false;
        private boolean recording = false;
        private String videoPath;
        /**
         * Last status seen by the record listener. It decides whether RECORDING is reported as a
         * start or a resume.
         */
        private RecordController.Status recordStatus;
        private RecordParameter recordParameter;

        /**
         * Guards frameCallbacks between the frame delivery thread and setFrameCallback or
         * handleClose, which replace it.
         */
        private final Object frameLock = new Object();
        private RemoteCallbackList<IUVCServiceOnFrameAvailable> frameCallbacks;
        /**
         * Copy buffer for frameListener, allocated once with 3840 × 2160 = 8,294,400 bytes. A
         * frame with more bytes makes the copy throw, and that frame is logged and dropped.
         */
        private final byte[] frameBuffer;
        private SharedMemoryController frameMemory;
        private SharedMemoryController captureMemory;
        /**
         * Renderer id of the encoder surface. It starts at 0 and is set to -1 after removal, and
         * any value not above zero means no encoder surface is attached.
         */
        private int encoderSurfaceId;

        /**
         * Preview target set through setPreivewDisplay. When it is null, the renderer surface
         * carried by the message is used. Stop preview and close clear it.
         */
        private Surface previewSurface;

        /**
         * The following fields hold the last values sent to the camera and are used to skip a call
         * that would repeat them. They persist across close and reopen. The int fields start at 0,
         * so on a fresh thread a request for mode 0 returns 0 without reaching the camera.
         */
        private CameraAfData afData;

        private CameraAeData aeData;

        private int antibanding;

        private CameraRoi roi;

        private int ae;

        private int aeLock;

        private int afLock;

        private int evBias;

        /**
         * Runs on the creating thread before start. The shutter sound is loaded here, before any
         * capture can be requested.
         */
        private CameraThread(Context context, USBMonitor.UsbControlBlock ctrlBlock, int cameraId) {
            super(TAG_THREAD);
            LogUtil.i(TAG_THREAD, "Constructor:");
            this.context = context;
            this.controlBlock = ctrlBlock;
            this.cameraId = cameraId;
            loadShutterSound(this.context);
            frameBuffer = new byte[3840 * 2160];
        }

        @Override
        protected void finalize() throws Throwable {
            LogUtil.i(TAG_THREAD, "CameraThread#finalize-" + this);
            super.finalize();
        }

        /**
         * Called by createServer on the caller's thread. It waits at most 3000 ms for run to
         * publish server and may return null after a timeout or interrupt.
         */
        private CameraServer getServer() {
            LogUtil.i(TAG_THREAD, "getHandler:");
            synchronized (serverLock) {
                // Checking before waiting covers the case where run has already published and
                // notified, which would otherwise cost the full timeout.
                if (server == null) {
                    try {
                        serverLock.wait(3000);
                    } catch (final InterruptedException e) {
                        LogUtil.e(TAG_THREAD, e);
                    }
                }
            }
            return server;
        }

        private boolean isOpened() {
            return connected;
        }

        private boolean isPreviewing() {
            return previewing;
        }

        private boolean isRecording2() {
            return recording;
        }

        /**
         * handleClose runs first so that a reopen destroys any previous camera, and sends
         * onClosed, before the new camera opens.
         */
        private void handleOpen() {
            LogUtil.i(TAG_THREAD, "handleOpen:");

            handleClose();

            camera = new UVCCamera();
            camera.open(controlBlock);
            connected = true;
            LogUtil.i("CameraServer", "supportedSize:" + camera.getSupportedSize());
            if (server != null) {
                server.notifyOpened();
            }

        }

        /**
         * Used by STOP and by handleOpen. The recording is stopped and frame listeners dropped
         * before the camera is destroyed. Camera, shared memory and flags are then reset under
         * serverLock, and notifyAll there wakes a close() blocked on the same lock.
         */
        private void handleClose() {
            LogUtil.i(TAG_THREAD, "handleClose:");

            handleStopRecording();

            synchronized (frameLock) {
                if (frameCallbacks != null) {
                    frameCallbacks.kill();
                    frameCallbacks = null;
                }
            }

            // Stays false when no camera existed, so onClosed is sent only for a real teardown.
            boolean closed = false;
            synchronized (serverLock) {

                if (server != null) {
                    server.takingPicture = false;
                    server.removeMessages(HANDLER_MSG_CONFIG_CAF);
                }

                if (camera != null) {
                    camera.destroy();
                    camera = null;
                    previewSurface = null;
                    closed = true;
                }
                if (frameMemory != null) {
                    frameMemory.close();
                    frameMemory = null;
                }
                if (captureMemory != null) {
                    captureMemory.close();
                    captureMemory = null;
                }
                previewing = false;
                connected = false;
                if (server != null && closed) {
                    server.notifyClosed();
                }
                serverLock.notifyAll();
            }
            LogUtil.i(TAG_THREAD, "handleClose:prepare processOnCameraClosed mHandler = " + server + " closed = " + closed);

            LogUtil.i(TAG_THREAD, "handleClose:finished");
        }

        /**
         * A null surface keeps the current one; only stop preview and close clear it.
         */
        private void setPreviewSurface(Surface surface) {
            if (surface != null) {
                previewSurface = surface;
            }
        }

        /**
         * Reports ERROR_CAMERA_NOT_OPEN (-402) when open has not run. The size is tried with third
         * argument 0 and, if the camera rejects it, with 1. If both are rejected, the camera is
         * destroyed and ERROR_START_PREVIEW (-403) is sent, after which preview needs a new open.
         */
        private void handleStartPreview(final int width, final int height, int fps, Surface surface) {
            LogUtil.i(TAG_THREAD, "handleStartPreview:");

            if (camera == null) {
                if (server != null) {
                    server.notifyError(ERROR_CAMERA_NOT_OPEN);
                }
                return;
            }

            try {
                camera.setPreviewSize(width, height, 0, fps);
            } catch (final IllegalArgumentException e) {
                try {
                    camera.setPreviewSize(width, height, 1, fps);
                } catch (final IllegalArgumentException e1) {
                    LogUtil.e(TAG, e1);
                    camera.destroy();
                    camera = null;
                }
            }

            if (camera == null) {
                LogUtil.e("CameraServer", "start preview fail when set preview size");
                if (server != null) {
                    server.notifyError(ERROR_START_PREVIEW);
                }
                return;
            }

            // Stored only after the camera accepted the size, so captures and recordings use the
            // mode actually in effect.
            previewWidth = width;
            previewHeight = height;
            previewFps = fps;

            // A preview display set by the client takes priority over the renderer surface from
            // the message.
            if (previewSurface != null) {
                camera.setPreviewDisplay(previewSurface);
            } else {
                camera.setPreviewDisplay(surface);
            }

            camera.startPreview();
            previewing = true;

            if (server != null) {
                server.notifyConnected();
            }
        }

        /**
         * Stops the preview but keeps the camera open. It cancels a pending capture by clearing
         * takingPicture and drops queued CONFIG_CAF messages. All three shared memory regions are
         * closed, including the static audio memory of a recording.
         */
        private void handleStopPreview() {
            LogUtil.i(TAG_THREAD, "handleStopPreview:");

            if (server != null) {
                server.takingPicture = false;
                server.removeMessages(HANDLER_MSG_CONFIG_CAF);
            }

            // Captured before the flags change, so onDisconnected is sent only if a preview had
            // been running.
            boolean notify = previewing;
            if (camera != null) {
                camera.stopPreview();
            }
            if (audioMemory != null) {
                audioMemory.close();
                audioMemory = null;
            }

            if (frameMemory != null) {
                frameMemory.close();
                frameMemory = null;
            }

            if (captureMemory != null) {
                captureMemory.close();
                captureMemory = null;
            }

            audioDescriptor = null;
            previewSurface = null;

            previewing = false;
            if (notify && server != null) {
                server.notifyDisconnected();
            }

            LogUtil.i(TAG_THREAD, "handleStopPreview: finish");

        }

        /**
         * Does nothing when the camera is closed or the mode already matches. For example, a
         * request for 1920, 1080, 30 while the camera reports 1280 × 720 at the stored 30 fps
         * stops the preview and applies the new size. If the camera rejects it, the current size
         * is retried with the new fps. If that also fails, the camera is destroyed and
         * ERROR_START_PREVIEW is sent.
         */
        private void handleResizePreview(final int width, final int height, final int fps, Surface surface) {

            boolean needResize = false;

            if (camera != null) {
                Size currentSize = camera.getPreviewSize();
                if (currentSize != null && (width != currentSize.width || height != currentSize.height || fps != previewFps)) {
                    needResize = true;
                }

                if (needResize) {
                    if (server != null) {
                        server.removeMessages(HANDLER_MSG_CONFIG_CAF);
                    }

                    camera.stopPreview();
                    int appliedWidth = width;
                    int appliedHeight = height;
                    try {
                        camera.setPreviewSize(width, height, fps);
                    } catch (final IllegalArgumentException e) {
                        try {
                            // fall back to the current size
                            camera.setPreviewSize(currentSize.width, currentSize.height, fps);
                            appliedWidth = currentSize.width;
                            appliedHeight = currentSize.height;
                        } catch (final IllegalArgumentException e1) {
                            LogUtil.e(TAG, e1);
                            camera.destroy();
                            camera = null;
                        }
                    }

                    if (camera == null) {
                        if (server != null) {
                            server.notifyError(ERROR_START_PREVIEW);
                        }
                        return;
                    }

                    // After a fallback these hold the current size, so the stored mode matches
                    // what the camera runs even when the request was refused.
                    previewWidth = appliedWidth;
                    previewHeight = appliedHeight;
                    previewFps = fps;

                    if (previewSurface != null) {
                        camera.setPreviewDisplay(previewSurface);
                    } else {
                        camera.setPreviewDisplay(surface);
                    }

                    camera.startPreview();
                }
            }
        }

        /**
         * Uses SoundPool.play with volume 0.2 on both channels, priority 0, no loop and rate 1.0.
         */
        private void handlePlaySound() {
            LogUtil.i(TAG_THREAD, "handlePlaySound:");

            final float volume = 0.2f;
            soundPool.play(soundId, volume, volume, 0, 0, 1.0f);
        }

        /**
         * Runs only with an open camera and no recording in the process, since recordClient is
         * static. The recorder takes its size and frame rate from the applied preview mode, and
         * its bit rate and audio settings from getRecordParameter2. It then encodes from a Surface
         * that the renderer feeds. Any exception undoes the setup and reports ERROR_RECORD_START
         * (-10605).
         */
        private void handleStartRecording() {
            LogUtil.i(TAG_THREAD, "handleStartRecording:");
            if (camera != null && recordClient == null) {
                recordParameter = getRecordParameter2();
                try {
                    recordClient = new MP4RecordClient();
                    LogUtil.i(TAG, "RecordParameter:" + recordParameter.toString());

                    StreamParam mStreamParam = new StreamParam();
                    mStreamParam.mEnCodeType = StreamParam.EnCodeType.SURFACE;
                    mStreamParam.videoBitRate = recordParameter.getVideoBitRate();
                    mStreamParam.mAudioChannel = recordParameter.getAudioChannelCount();
                    mStreamParam.samplingRate = recordParameter.getAudioSampleRate();
                    mStreamParam.width = previewWidth;
                    mStreamParam.height = previewHeight;
                    mStreamParam.frameRate = previewFps;

                    // A failed prepare returns before start, so there is no encoder surface or
                    // audio memory to undo here.
                    if (!recordClient.prepare(mStreamParam)) {
                        if (server != null) {
                            server.notifyRecordError(ERROR_RECORD_START);
                        }
                        recordClient = null;
                        return;
                    }

                    // Seeded with STOPPED so that RECORDING counts as a start or a resume only
                    // after STARTED or RESUMED has been seen.
                    recordStatus = RecordController.Status.STOPPED;
                    recordClient.start(videoPath, new RecordController.Listener() {
                        @Override
                        public void onStatusChange(RecordController.Status status) {
                            LogUtil.i(TAG, "Record tpye:" + status.name());

                            // RECORDING is interpreted by the status just before it: after STARTED
                            // it means the recording began, after RESUMED that it resumed. RESUMED
                            // and STARTED themselves only update recordStatus at the end.
                            if (status == RecordController.Status.RECORDING) {
                                if (server != null) {
                                    if (recordStatus == RecordController.Status.STARTED) {
                                        server.notifyRecordStart();
                                    } else if (recordStatus == RecordController.Status.RESUMED && server != null) {
                                        server.notifyRecordResume();
                                    }
                                }
                            } else if (status == RecordController.Status.PAUSED) {
                                if (server != null) {
                                    server.notifyRecordPause();
                                }
                            } else if (status == RecordController.Status.RESUMED) {

                            } else if (status == RecordController.Status.STARTED) {

                            } else if (status == RecordController.Status.STOPPED) {
                                // On STOPPED the listener resets state much like
                                // handleStopRecording, but it sends no notification and no media
                                // update and leaves the audio memory open.
                                recording = false;
                                if (encoderSurfaceId > 0) {
                                    try {
                                        if (server != null) {
                                            server.renderer.removeSurface(encoderSurfaceId);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.w(TAG, e);
                                    }
                                }
                                encoderSurfaceId = -1;
                                recordClient = null;
                                videoPath = null;
                            }
                            recordStatus = status;
                        }
                    });
                    // Audio reaches clients through the static shared memory. init creates it once
                    // with the given size and announces it. onData overwrites it from offset 0 and
                    // signals the length. Chunks that arrive while the memory is absent are
                    // dropped.
                    recordClient.setAudioCallback(new MP4RecordClient.AudioCallback() {
                        @Override
                        public void init(int length) {
                            if (audioMemory == null) {
                                audioMemory = new SharedMemoryController(context, "camera_frame_audio", length);
                                audioDescriptor = audioMemory.getSharedMemoryDescriptor();
                            }
                            server.notifyAudioCreated(audioDescriptor, length);
                        }

                        @Override
                        public void onData(byte[] audio_source_buf, int length) {
                            if (audioMemory != null) {
                                try {
                                    audioMemory.write(audio_source_buf, 0, 0, length);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                server.notifyAudioAvailable(length);
                            }
                        }
                    });
                    LogUtil.i(TAG, "onPrepared:encoder");
                    // Set after start and before the encoder surface is attached. From here on
                    // isRecording() is true, which blocks further starts and captureStill.
                    recording = true;

                    Surface encoderSurface = recordClient.getEncodeSurface();
                    LogUtil.i(TAG, "onPrepared:encoderSurface hashCode = " + encoderSurface.hashCode());

                    // Renderer id made from the sum of two hash codes and turned non-negative by
                    // Math.abs; for example, hashes 100 and -250 give 150.
                    encoderSurfaceId = Math.abs(this.hashCode() + encoderSurface.hashCode());

                    LogUtil.i(TAG, "onPrepared:mEncoderSurfaceId = " + encoderSurfaceId);

                    if (server != null) {
                        server.renderer.addSurface(encoderSurfaceId, encoderSurface, true);
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);

                    if (recordClient != null) {
                        recordClient.stop();
                    }

                    recording = false;
                    if (encoderSurfaceId > 0) {
                        try {
                            if (server != null) {
                                server.renderer.removeSurface(encoderSurfaceId);
                            }
                        } catch (Exception ex) {
                            LogUtil.w(TAG, ex);
                        }

                    }
                    encoderSurfaceId = -1;
                    recordClient = null;
                    videoPath = null;

                    if (server != null) {
                        server.notifyRecordError(ERROR_RECORD_START);
                    }
                }
            }
        }

        /**
         * Does nothing without an active recorder. It detaches the encoder surface so the renderer
         * stops feeding it and queues the media store entry. It then stops the recorder, frees the
         * audio memory and notifies listeners, which also empties the record listener list.
         */
        private void handleStopRecording() {
            LogUtil.i(TAG_THREAD, "handleStopRecording");
            if (recordClient != null) {
                recording = false;
                try {
                    if (encoderSurfaceId > 0) {
                        try {
                            if (server != null) {
                                server.renderer.removeSurface(encoderSurfaceId);
                            }
                        } catch (Exception e) {
                            LogUtil.w(TAG, e);
                        }
                    }

                    encoderSurfaceId = -1;

                    // The path is read before stop. The media update is delayed by 100 ms on this
                    // looper, so it runs after this method and the stop have finished.
                    String path = recordClient.getVideoPath();
                    if (server != null && !TextUtils.isEmpty(path)) {
                        server.sendMessageDelayed(server.obtainMessage(HANDLER_MSG_UPDATE_MEDIA, CameraServer.FILE_TYPE_VIDEO, 0, path), 100);
                    }
                    recordClient.stop();
                } catch (final Exception e) {
                    LogUtil.e(TAG, "onPrepared:", e);
                }
                if (audioMemory != null) {
                    audioMemory.close();
                    audioMemory = null;
                }
                audioDescriptor = null;
                videoPath = null;
                recordClient = null;
                LogUtil.i(TAG_THREAD, "onStopped:encoder");
                if (server != null) {
                    server.notifyRecordStop();
                }
            }
        }

        /**
         * Pause and resume only forward to the recorder. Listeners hear about them when it reports
         * PAUSED or RECORDING.
         */
        private void handleResumeRecording() {
            LogUtil.i(TAG_THREAD, "handleReStartRecording");
            if (recordClient != null) {
                recordClient.resumeRecord();
            }
        }

        private void handlePauseRecording() {
            LogUtil.i(TAG_THREAD, "handlePrepareRecording");
            if (recordClient != null) {
                recordClient.pauseRecord();
            }
        }

        /**
         * Runs on the camera thread for videos and on an executor thread for pictures, because
         * saveTask calls it directly. Without a context it calls handleRelease instead.
         */
        private void handleUpdateMedia(final String path, int type) {
            LogUtil.i(TAG_THREAD, "handleUpdateMedia:path=" + path);
            if (context != null) {
                updateMediaByType(context, path, type);
            } else {
                LogUtil.w(TAG, "MainActivity already destroyed");
                handleRelease();
            }

        }

        /**
         * type is FILE_TYPE_PICTURE or FILE_TYPE_VIDEO; any other value does nothing.
         */
        private void updateMediaByType(final Context context, String path, int type) {
            if (type == FILE_TYPE_PICTURE) {
                insertImageMedia(context, path, previewWidth, previewHeight);
            } else if (type == FILE_TYPE_VIDEO) {
                insertVideoMedia(context, path);
            }
        }

        /**
         * Inserts a row for the JPEG into the external images table. It then broadcasts a media
         * scanner request for the file URI. Width and height are the applied preview size.
         */
        private void insertImageMedia(final Context context, String path, int width, int height) {
            File file = new File(path);
            ContentResolver resolver = context.getContentResolver();
            long current = System.currentTimeMillis();

            ContentValues values = buildImageValues(file, current, width, height);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            context.sendBroadcast(intent);
        }

        /**
         * All three date columns get the same value, taken at insert time. Orientation is fixed at
         * 0, and the size is read from the file as it is at this moment.
         */
        private static ContentValues buildImageValues(File file, long current, int width, int height) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, current);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, current);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, current);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // Since Android 10 the media store sets the path itself and refuses one given.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            }
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
            return values;
        }

        /**
         * Inserts the recorded MP4 into the external video table; unlike images, no scan broadcast
         * is sent.
         */
        private void insertVideoMedia(final Context context, String path) {
            File file = new File(path);
            ContentResolver resolver = context.getContentResolver();
            long current = System.currentTimeMillis();

            ContentValues values = buildVideoValues(file, current);
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        private static ContentValues buildVideoValues(File file, long current) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, current);
            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, current);
            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, current);
            // Since Android 10 the media store sets the path itself and refuses one given.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
            }
            values.put(MediaStore.Video.VideoColumns.SIZE, file.length());

            return values;
        }

        private Size getPreviewSize2() {
            if (camera == null) {
                return null;
            }
            return camera.getPreviewSize();
        }

        /**
         * Builds the list on each call from string resources holding "width,height,fps" entries.
         * If firmware or device info is missing, the default list is used. A project name
         * containing R10 selects the R10 list. Otherwise an ISP id of B007 or C002, in any letter
         * case, selects the G26 list, and any other id gets the default.
         */
        private List<Size> getSupportedSizes() {

            CommandProxy commandProxy =
                    CommandProxyManager.getInstance().getCommandProxy(cameraId);

            // Returns null when the command proxy for this camera id is missing or not
            // initialised; callers then find no size supported.
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return null;
            }

            FirmwareInfo mFirmwareInfo = commandProxy.syncFirmwareInfo();
            DeviceInfo deviceInfo = commandProxy.syncDeviceInfo();
            String[] listPreviewSize = null;
            if (mFirmwareInfo == null ||
                    deviceInfo == null) {
                listPreviewSize = context.getResources().getStringArray(R.array.default_list_preview_size);
            } else {
                if (StringUtil.isNotEmpty(mFirmwareInfo.projectName)
                        && mFirmwareInfo.projectName.contains("R10")) {
                    listPreviewSize = context.getResources().getStringArray(R.array.R10_list_preview_size);
                } else {
                    String isp_id = deviceInfo.getIspID();
                    if ("B007".equalsIgnoreCase(isp_id)
                            || "C002".equalsIgnoreCase(isp_id)) {
                        listPreviewSize = context.getResources().getStringArray(R.array.G26_list_preview_size);
                    } else {
                        listPreviewSize = context.getResources().getStringArray(R.array.default_list_preview_size);
                    }
                }
            }
            // Each entry becomes a Size with the fps in both frame rate slots; for example
            // "1280,720,30" gives Size(4, 0, 0, 1280, 720, 30, 30, 0). An entry that does not
            // split into three numbers throws.
            List<Size> supportedSizes = new ArrayList<>();
            for (String s : listPreviewSize) {
                String[] mArray = s.split(",");
                int width = Integer.valueOf(mArray[0]);
                int height = Integer.valueOf(mArray[1]);
                int fps = Integer.valueOf(mArray[2]);
                Size size = new Size(4, 0, 0, width, height, fps, fps, 0);
                supportedSizes.add(size);
            }
            return supportedSizes;
        }

        /**
         * Only one frame listener exists at a time. Each registration kills the previous list and
         * reallocates the shared memory at the frame size of the requested format. The memory is
         * announced with onFrameCreated before frames start. A null callback stops delivery. With
         * the camera closed, a new callback is not kept and only the frame memory is freed.
         */
        private void setFrameCallback(final IUVCServiceOnFrameAvailable frameCallback, final int pixelFormat) {

            if (frameCallback == null) {
                synchronized (frameLock) {
                    if (frameCallbacks != null) {
                        frameCallbacks.kill();
                        frameCallbacks = null;
                    }
                    if (camera != null) {
                        camera.setFrameCallback(null, pixelFormat);
                    }
                }
            } else {
                if (camera != null) {
                    synchronized (frameLock) {

                        if (frameCallbacks != null) {
                            frameCallbacks.kill();
                            frameCallbacks = null;
                        }

                        if (frameMemory != null) {
                            frameMemory.close();
                            frameMemory = null;
                        }

                        // For a 1280 × 720 preview, formats 5, 6 and 7 give 1280 × 720 × 3 / 2 =
                        // 1,382,400 bytes, and format 8 gives 1280 × 720 × 2 = 1,843,200.
                        int length = 0;

                        // frame size in bytes for the requested pixel format
                        switch (pixelFormat) {
                            case 5:
                            case 6:
                            case 7:
                                length = previewWidth * previewHeight * 3 / 2;
                                break;
                            case 8:
                                length = previewWidth * previewHeight * 2;
                                break;
                        }

                        // Any other format leaves 0 here. The old listener and memory are already
                        // gone at this point, and the camera's frame callback is left as it was.
                        if (length == 0) {
                            Log.e(TAG, pixelFormat + " pixel format not supported ");
                            return;
                        }

                        frameMemory = new SharedMemoryController(context, "camera_frame", length);

                        frameCallbacks = new RemoteCallbackList<>();

                        frameCallbacks.register(frameCallback);

                        try {
                            LogUtil.i(TAG, "call onFrameCreated. count = " + frameCallbacks.getRegisteredCallbackCount());
                            frameCallbacks.beginBroadcast();
                            try {
                                for (int i = 0; i < frameCallbacks.getRegisteredCallbackCount(); i++) {
                                    frameCallbacks.getBroadcastItem(i).onFrameCreated(frameMemory.getSharedMemoryDescriptor(), length);
                                }
                            } finally {
                                frameCallbacks.finishBroadcast();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Installed last, so frames arrive only after the listener knows the
                        // shared memory.
                        camera.setFrameCallback(frameListener, pixelFormat);
                    }
                } else {
                    if (frameMemory != null) {
                        frameMemory.close();
                        frameMemory = null;
                    }
                }
            }
        }

        /**
         * Called for each frame on whatever thread the camera delivers on. The frame is copied
         * into frameBuffer and then into the shared memory from offset 0, after which each
         * listener gets onFrameAvailable. The copy runs outside frameLock; only the broadcast is
         * guarded.
         */
        private final IFrameCallback frameListener = new IFrameCallback() {
            @Override
            public void onFrame(final ByteBuffer frame) {
                try {
                    int size = frame.remaining();

                    frame.get(frameBuffer, 0, size);

                    if (frameMemory != null) {
                        frameMemory.write(frameBuffer, 0, 0, size);
                    }

                    synchronized (frameLock) {

                        if (frameCallbacks != null) {
                            frameCallbacks.beginBroadcast();
                            try {
                                for (int i = 0; i < frameCallbacks.getRegisteredCallbackCount(); i++) {
                                    frameCallbacks.getBroadcastItem(i).onFrameAvailable();
                                }
                            } finally {
                                frameCallbacks.finishBroadcast();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        };

        /**
         * Delivers one preview frame to a remote callback. A missing camera, a null callback or a
         * dead binder ends the capture at once and clears takingPicture. Otherwise a one-shot
         * frame callback with format 5 replaces the current frame callback until the first frame
         * is handled.
         */
        private void captureStill2(int width, int height, final IUVCServicePictureCallback pictureCallback) {
            if (camera == null) {
                if (server != null) {
                    server.takingPicture = false;
                }
                return;
            }

            if (pictureCallback == null) {
                if (server != null) {
                    server.takingPicture = false;
                }
                return;
            }

            if (!pictureCallback.asBinder().isBinderAlive()) {
                if (server != null) {
                    server.takingPicture = false;
                }
                return;
            }

            // Sized for 3/2 bytes per pixel: 1280 × 720 gives 1,382,400 bytes. A region of the
            // same length is reused; any other length is reallocated.
            final int pixelsLength = width * height * 3 / 2;

            if (captureMemory != null && captureMemory.getSharedMemoryFileLength() != pixelsLength) {
                captureMemory.close();
                captureMemory = null;
            }
            if (captureMemory == null) {
                captureMemory = new SharedMemoryController(context, "camera_capture", pixelsLength);
            }

            try {
                // The client learns the memory and the frame geometry before the camera callback
                // is installed, so it is ready when onFrameAvailable arrives.
                pictureCallback.onFrameCreated(captureMemory.getSharedMemoryDescriptor(), pixelsLength, width, height);
                camera.setFrameCallback(new IFrameCallback() {

                    boolean handled = false;

                    @Override
                    public void onFrame(ByteBuffer byteBuffer) {
                        // handled makes the callback act on the first frame only, since more
                        // frames can be delivered before it is replaced.
                        if (!handled) {
                            handled = true;
                            try {
                                int size = byteBuffer.remaining();
                                byte[] rawBytes = new byte[size];

                                byteBuffer.get(rawBytes);

                                captureMemory.write(rawBytes, 0, 0, size);

                                if (pictureCallback.asBinder().isBinderAlive()) {
                                    pictureCallback.onFrameAvailable();
                                }

                            } catch (Exception e) {
                                LogUtil.e(TAG, "", e);
                            } finally {
                                // Closed after the frame is handed over, even on failure, so each
                                // capture allocates a new region.
                                if (captureMemory != null) {
                                    captureMemory.close();
                                    captureMemory = null;
                                }
                            }

                            // Restores continuous delivery with frameListener when frame listeners
                            // exist, always with format 5 whatever format they registered with.
                            // Otherwise the camera's frame callback is removed.
                            if (frameCallbacks != null && frameCallbacks.getRegisteredCallbackCount() > 0) {
                                camera.setFrameCallback(frameListener, 5);
                            } else {
                                camera.setFrameCallback(null, 5);
                            }

                            if (server != null) {
                                server.takingPicture = false;
                            }
                        }
                    }
                }, 5);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        /**
         * Grabs one preview frame and saves it as a JPEG at picturePath. The frame is copied on
         * the delivery thread. NV21-to-JPEG encoding, the file write and the media store entry run
         * on the shared executor, so takingPicture is already false while the file is being
         * written.
         */
        private void takePictureToFile(int width, int height, String picturePath) {
            if (camera == null) {
                if (server != null) {
                    server.takingPicture = false;
                }
                return;
            }

            if (TextUtils.isEmpty(picturePath)) {
                return;
            }

            try {
                final File file = new File(picturePath);

                FileUtil.createDirectory(file.getParentFile());

                // Replaces any frame listener until the first frame is taken, so continuous frame
                // listeners miss the frames in between.
                camera.setFrameCallback(new IFrameCallback() {

                    private boolean handled = false;

                    private byte[] frameData = null;

                    @Override
                    public void onFrame(ByteBuffer byteBuffer) {
                        if (!handled) {
                            handled = true;

                            int length = byteBuffer.remaining();
                            frameData = new byte[length];

                            byteBuffer.get(frameData);

                            // Hands the copied frame to the executor so encoding and disk writes
                            // do not hold up frame delivery.
                            executor.execute("handleTakePictureSaveFile", saveTask);

                            if (frameCallbacks != null && frameCallbacks.getRegisteredCallbackCount() > 0) {
                                camera.setFrameCallback(frameListener, 5);
                            } else {
                                camera.setFrameCallback(null, 5);
                            }

                            if (server != null) {
                                server.takingPicture = false;
                            }
                        }
                    }

                    // Encodes at quality 90 and closes the buffered stream before the file stream.
                    // Failures are logged, and the media entry is made only after a successful
                    // flush.
                    private Runnable saveTask = new Runnable() {
                        @Override
                        public void run() {

                            YuvImage yuv_image = null;
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try {
                                // The frame, requested with format 5, is encoded as NV21 with the
                                // preview width and height that were current when the request was
                                // handled.
                                yuv_image = new YuvImage(frameData, ImageFormat.NV21, width, height, null);
                                fos = new FileOutputStream(file);
                                bos = new BufferedOutputStream(fos);

                                Rect rect = new Rect(0, 0, width, height);
                                yuv_image.compressToJpeg(rect, 90, bos);
                                bos.flush();
                                handleUpdateMedia(picturePath, FILE_TYPE_PICTURE);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "", e);
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };

                }, 5);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        /**
         * Last step of release: it closes the USB control block and quits this looper, after which
         * run finishes. If a recording is still marked active, the looper is kept and the thread
         * goes on running.
         */
        private void handleRelease() {
            LogUtil.i(TAG_THREAD, "handleRelease:");

            if (controlBlock != null) {
                controlBlock.close();
                controlBlock = null;
            }
            if (!recording) {
                Looper.myLooper().quit();
            }
        }

        private CameraCapability getCameraCapability2() {
            if (camera == null) {
                return null;
            }
            return camera.getCameraCapability();
        }

        /**
         * When compareTo of the cached data against the new data returns 1, the camera is skipped
         * and 0 is returned. Otherwise the new data is cached before the camera call, whatever
         * that call then returns.
         */
        private int setAeData(CameraAeData data) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (null != aeData) {
                if (aeData.compareTo(data) == 1) {
                    return 0;
                }
            }

            aeData = data;

            return camera.setAutoExposure(data);
        }

        /**
         * Shares the afData cache with startSaf2, so a configuration that compares as 1 against
         * the last autofocus request is skipped.
         */
        private int setAfData(CameraAfData data) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (null != afData) {
                if (afData.compareTo(data) == 1) {
                    return 0;
                }
            }

            afData = data;

            return camera.setConfigCaf(data);
        }

        private CameraAeData getAutoExposure2() {
            if (camera == null) {
                return null;
            }
            return camera.getAutoExposure();
        }

        /**
         * Same cache rule as setAfData, on the same afData field.
         */
        private int startSaf2(CameraAfData data) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (null != afData) {
                if (afData.compareTo(data) == 1) {
                    return 0;
                }
            }

            afData = data;

            return camera.startSaf(data);
        }

        private int startCaf2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.startCaf();
        }

        private int stopCaf2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.stopCaf();
        }

        private int stopAf2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.stopAf();
        }

        /**
         * Turns the camera's asynchronous reply into a return value. The listener offers the mode
         * into a one-slot queue, and this thread waits up to 1000 ms for it. On timeout or
         * interrupt it returns ERROR_TIMEOUT (-405).
         */
        private int getAntibanding2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }

            final ArrayBlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);

            camera.getAntibanding(new ISyncCameraInfoListener() {
                @Override
                public void getAe(int ae) {

                }

                @Override
                public void getEc(int ec) {

                }

                @Override
                public void getRoi(int t, int l, int b, int r) {
                }

                @Override
                public void getAntibanding(int mode) {
                    if (result != null) {
                        result.offer(mode);
                    }
                }
            });

            try {
                // A reply arriving after the timeout lands in a queue that is no longer read.
                Integer mode = result.poll(1000, TimeUnit.MILLISECONDS);
                if (null == mode) {
                    try {
                        throw new BaseException("Roi is null.");
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                    return ERROR_TIMEOUT;
                }
                return mode;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return ERROR_TIMEOUT;
            }
        }

        /**
         * Skips the camera when the mode equals the cached one; the cache starts at 0.
         */
        private int setAntibanding2(int mode) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (antibanding == mode) {
                return 0;
            }

            antibanding = mode;

            return camera.setAntibanding(mode);
        }

        private int setRoi2(CameraRoi roiTemp) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (null != roi) {
                if (roi.compareTo(roiTemp) == 1) {
                    return 0;
                }
            }

            roi = roiTemp;

            return camera.setRoi(roiTemp);
        }

        /**
         * Same one-slot queue pattern as getAntibanding2, but it returns null on timeout or
         * interrupt. The reply's four values are wrapped in the order top, left, bottom, right.
         */
        private CameraRoi getRoi2() {
            if (camera == null) {
                return null;
            }

            final ArrayBlockingQueue<CameraRoi> result = new ArrayBlockingQueue<>(1);

            camera.getRoi(new ISyncCameraInfoListener() {

                @Override
                public void getAe(int ae) {

                }

                @Override
                public void getAntibanding(int mode) {

                }

                @Override
                public void getEc(int ec) {

                }

                @Override
                public void getRoi(int top, int left, int bottom, int right) {

                    if (result != null) {
                        CameraRoi cameraRoi = new CameraRoi(top, left, bottom, right);
                        result.offer(cameraRoi);
                    }
                }
            });

            try {
                CameraRoi cameraRoi = result.poll(1000, TimeUnit.MILLISECONDS);
                if (cameraRoi == null) {
                    try {
                        throw new BaseException("CameraRoi object is null.");
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                    return cameraRoi;
                }
                return cameraRoi;
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e);
            }
            return null;
        }

        private int setAe2(int mode) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (ae == mode) {
                return 0;
            }

            ae = mode;

            return camera.setAe(mode);
        }

        /**
         * Same pattern, returning the ae mode or ERROR_TIMEOUT.
         */
        private int getAe2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }

            final ArrayBlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);

            camera.getAe(new ISyncCameraInfoListener() {
                @Override
                public void getAe(int mode) {
                    if (result != null) {
                        result.offer(mode);
                    }
                }

                @Override
                public void getEc(int ec) {

                }

                @Override
                public void getRoi(int t, int l, int b, int r) {

                }

                @Override
                public void getAntibanding(int mode) {

                }
            });
            try {
                Integer mode = result.poll(1000, TimeUnit.MILLISECONDS);
                if (null == mode) {
                    try {
                        throw new BaseException("ae is null.");
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                    return ERROR_TIMEOUT;
                }
                return mode;
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e);
            }
            return ERROR_TIMEOUT;
        }

        /**
         * Unlike getAe2, the lock values are returned directly by the camera, with no queue or
         * timeout.
         */
        private int getAeLock2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.getAeLock();
        }

        private int setAeLock2(int mode) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (aeLock == mode) {
                return 0;
            }

            aeLock = mode;

            return camera.setAeLock(mode);
        }

        private int getAfLock2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.getAfLock();
        }

        private int setAfLock2(int mode) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            if (afLock == mode) {
                return 0;
            }

            afLock = mode;

            return camera.setAfLock(mode);
        }

        private int getEvBias2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.getEvBias();
        }

        /**
         * Clamps the mode to -3..3 before comparing it with the cache: 5 becomes 3 and -7 becomes
         * -3. So a request of 5 after 3 returns 0 without a camera call.
         */
        private int setEvBias2(int mode) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }

            if (mode > 3) {
                mode = 3;
            } else if (mode < -3) {
                mode = -3;
            }

            if (evBias == mode) {
                return 0;
            }

            evBias = mode;
            return camera.setEvBias(mode);
        }

        private int setEc2(int ec) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }
            return camera.setEc(ec);
        }

        private int getEc2() {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }

            final ArrayBlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);

            camera.getEc(new ISyncCameraInfoListener() {
                @Override
                public void getAe(int ae) {

                }

                @Override
                public void getEc(int ec) {
                    if (result != null) {
                        result.offer(ec);
                    }
                }

                @Override
                public void getRoi(int t, int l, int b, int r) {

                }

                @Override
                public void getAntibanding(int mode) {

                }
            });

            try {
                Integer ec = result.poll(1000, TimeUnit.MILLISECONDS);
                if (null == ec) {
                    try {
                        throw new BaseException("ec is null.");
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                    return ERROR_TIMEOUT;
                }
                return ec;
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e);
            }
            return ERROR_TIMEOUT;
        }

        /**
         * Clamps to 0..3, so 7 becomes 3 and -1 becomes 0, and drops queued CONFIG_CAF messages
         * first. There is no cache here, so every call with an open camera reaches it.
         */
        private int setFov2(int fov) {
            if (camera == null) {
                return ERROR_CAMERA_NOT_AVAILABLE;
            }

            if (fov > 3) {
                fov = 3;
            } else if (fov < 0) {
                fov = 0;
            }

            if (server != null) {
                server.removeMessages(HANDLER_MSG_CONFIG_CAF);
            }

            return camera.setFov(fov);
        }

        private void setVideoPath2(String videoPath) {
            if (camera == null) {
                return;
            }

            this.videoPath = videoPath;
        }


        /**
         * A null parameter leaves the stored one. Otherwise the same compareTo rule as setAeData
         * applies.
         */
        private void setRecordParameter2(RecordParameter recordParameter) {
            if (camera == null) {
                return;
            }
            if (null != recordParameter) {
                if (null != this.recordParameter) {
                    if (this.recordParameter.compareTo(recordParameter) == 1) {
                        return;
                    }
                }
                this.recordParameter = recordParameter;
            }
        }

        /**
         * Built lazily from the applied mode when none was set. The first builder argument is
         * width × 0.5 × height × fps, for example 1280 × 720 × 0.5 × 30 = 13,824,000, followed by
         * 1 and 16000. The result is cached, so later preview changes do not alter it.
         */
        private RecordParameter getRecordParameter2() {
            if (camera == null) {
                return null;
            }

            if (null == recordParameter) {
                RecordParameter.RecordParameterBuilder recordParameterBuilder = new RecordParameter.RecordParameterBuilder((int) (previewWidth * 0.5f * previewHeight * previewFps),
                        1, 16000);
                recordParameter = recordParameterBuilder.build();
            }

            return recordParameter;
        }

        private CameraExif getExif2() {
            if (camera == null) {
                return null;
            }
            return camera.getExif();
        }

        /**
         * Releases any earlier pool, then builds one with up to 2 streams on the music stream type
         * and loads the click sound. soundId is what handlePlaySound plays.
         */
        private void loadShutterSound(final Context context) {
            LogUtil.i(TAG_THREAD, "loadShutterSound:");
            if (soundPool != null) {
                try {

                    soundPool.release();
                } catch (final Exception e) {
                    LogUtil.w(TAG, e);
                }
                soundPool = null;
            }
            // load shutter sound from resource
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(audioAttributes)
                    .build();
            soundId = soundPool.load(context, R.raw.selvovel_core_camera_click, 1);
        }


        /**
         * Prepares the looper, publishes the server under serverLock and wakes getServer, then
         * loops until handleRelease quits it. On exit it clears server and releases the sound pool
         * under the same lock, waking any waiter.
         */
        @Override
        public void run() {

            LogUtil.i(TAG_THREAD, "run:");
            Looper.prepare();

            synchronized (serverLock) {
                server = new CameraServer(this);
                serverLock.notifyAll();
            }

            Looper.loop();
            synchronized (serverLock) {
                server = null;
                soundPool.release();
                soundPool = null;
                serverLock.notifyAll();
            }

            LogUtil.i(TAG_THREAD, "run:finished");
        }
    }


}
