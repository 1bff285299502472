/*
 * Acts as the client-side proxy for one camera held by a remote UVC service over Binder. Each
 * public operation obtains the service through getService and forwards the call, tagged with
 * mDeviceId and mServiceId. The same object also receives the service's status callbacks, reposts
 * them to the main looper and passes them to the status listener. setServiceId must succeed first:
 * getService refuses while mServiceId is 0, and the id is only stored once a cross-process mutex
 * is taken. Preview frames, pictures and recorded audio arrive through nested Binder stubs that
 * copy out of shared memory the service announces, and their registrations live in a CallbackInfo
 * holder that close and error events rebuild. A CameraRenderer can also route the stream through
 * an ImageReader shown in a Presentation on a display the service provides.
 */
package com.selvovel.glass3.core.camera.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.IUVCServiceCallback;
import com.selvovel.glass3.core.camera.IUVCServiceOnFrameAvailable;
import com.selvovel.glass3.core.camera.IUVCServicePictureCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordAudioCallback;
import com.selvovel.glass3.core.camera.IUVCServiceRecordCallback;
import com.selvovel.glass3.core.camera.IUVCServicesAutoFocusCallback;
import com.selvovel.glass3.core.lcd.DisplayOverlayTask;
import com.selvovel.glass3.core.lcd.client.DisplayUtils;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.utils.YuvUtils;
import com.selvovel.glxss.common.memory.SharedMemoryController;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.glxss.common.ui.CameraTextureView;
import com.selvovel.glxss.common.ui.SurfaceCallback;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ProcessMutexLock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The class extends the service callback stub, so the service calls back into this same instance
 * on Binder threads. Status events are then reposted to the main looper before any listener runs.
 */
public class CameraDevice extends IUVCServiceCallback.Stub implements ICameraDevice, ICameraDevice2 {
    private static final String TAG = "CameraDevice";

    private final Context mContext;
    private final IUVCService mService;
    private final int mDeviceId;
    /**
     * Only returned by getCameraId. Every remote call is keyed by mDeviceId and mServiceId
     * instead.
     */
    private final int mCameraId;
    /**
     * Every CameraDevice in the app uses this one lock name. An instance whose tryLock fails never
     * gets a nonzero service id and cannot reach the service.
     */
    private static final String CAMERA_MUTEX_NAME = "camera_in_use";
    /**
     * Zero means no usable session. getService throws while it is 0, setServiceId sets it only
     * after taking the mutex, and cameraDeviceReleased resets it.
     */
    private int mServiceId;
    /**
     * Looper of a dedicated thread started in the constructor. Only release posts to it, and that
     * posted task quits the looper and nulls this field.
     */
    private Handler mCameraHandler;
    /**
     * Main-thread handler. Status listener calls and record listener calls are delivered through
     * it.
     */
    private final Handler mUIHandle = new Handler(Looper.getMainLooper());

    /**
     * Audio mapping opened by the audio stub's onAudioDataCreate. It is closed by stopRecording,
     * onDisconnected and release.
     */
    private SharedMemoryController mMemoryAudioFile;
    /**
     * Closed by onDisconnected and release. The frame stub keeps its own separate mapping in a
     * field of the same name.
     */
    private SharedMemoryController mMemoryFile;
    /**
     * Volatile because onClosed and onError null it on the main thread, while Binder threads read
     * it through getCallbackInfo.
     */
    private volatile CallbackInfo mCallbackInfo;
    private ProcessMutexLock mCameraMutexLock;

    private CameraRenderer mCameraRender;

    /**
     * Puts the status listener into a fresh callback holder and starts the handler thread. That
     * thread lives until release quits its looper.
     */
    public CameraDevice(Context context, int deviceId, int cameraId, IUVCService service, CameraStatusListener statusListener) {
        mContext = context;
        mService = service;
        mDeviceId = deviceId;
        mCameraId = cameraId;

        mCallbackInfo = getCallbackInfo();
        mCallbackInfo.statusListener = statusListener;

        HandlerThread handlerThread = new HandlerThread("CameraDeviceSub");
        handlerThread.start();
        mCameraHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Creates the holder lazily. onClosed and onError set mCallbackInfo to null, so the next call
     * here returns a fresh holder; they carry the status listener over to it. Every other
     * registered callback is gone. Synchronized so concurrent first calls
     * get the same holder.
     */
    private synchronized CallbackInfo getCallbackInfo() {
        if (mCallbackInfo != null) {
            return mCallbackInfo;
        }

        mCallbackInfo = new CallbackInfo();
        return mCallbackInfo;
    }

    /**
     * Zero is rejected with CameraException code 1. If tryLock fails, the status listener gets
     * onError(-404) directly on the caller's thread, not through this class's onError, so no
     * callbacks are torn down. mServiceId then stays unchanged and every remote call keeps failing
     * in getService. On success the id is stored, and the lock stays held until
     * cameraDeviceReleased.
     */
    public void setServiceId(int serviceId) throws CameraException {
        if (serviceId == 0) {
            throw new CameraException(1, "serviceId is 0");
        }

        // The lock object is reused across calls. After a failed tryLock it is set to null, so a
        // retry builds a new one.
        if (mCameraMutexLock == null) {
            mCameraMutexLock = new ProcessMutexLock(mContext, CAMERA_MUTEX_NAME);
        }

        if (!mCameraMutexLock.tryLock()) {
            LogUtil.w(TAG, "camera in use");
            if (getCallbackInfo().statusListener != null) {
                getCallbackInfo().statusListener.onError(-404);
            }
            mCameraMutexLock = null;
        } else {
            mServiceId = serviceId;
        }
    }

    @Override
    public int getServiceId() {
        return mServiceId;
    }

    @Override
    public int getCameraId() {
        return mCameraId;
    }

    @Override
    public boolean isCameraOpened() {
        // Returns false instead of throwing when there is no session or the remote call fails. The
        // CameraException from getService and any RemoteException are only logged.
        boolean flag = false;
        try {
            IUVCService service = getService();
            if (service != null) {
                try {
                    flag = service.isOpened(mDeviceId, mServiceId);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e);
                }
            }
        } catch (CameraException e) {
            LogUtil.w(TAG, e);
        }
        return flag;
    }

    @Override
    public boolean isCameraConnected() {
        // Uses the same swallowing pattern as isCameraOpened, so false also covers "no session"
        // and "call failed".
        boolean flag = false;
        try {
            IUVCService service = getService();
            if (service != null) {
                try {
                    flag = service.isConnected(mDeviceId, mServiceId);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e);
                }
            }
        } catch (CameraException e) {
            LogUtil.w(TAG, e);
        }
        return flag;
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) throws IllegalArgumentException, CameraException {
        if (holder == null) {
            throw new IllegalArgumentException("SurfaceHolder is null");
        }

        handleSetPreviewDisplay(holder.getSurface());
    }

    @Override
    public void setPreviewDisplay(SurfaceTexture surfaceTexture) throws IllegalArgumentException, CameraException {
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("SurfaceTexture is null");
        }
        // A new Surface is created around the texture for each call and handed to the service.
        handleSetPreviewDisplay(new Surface(surfaceTexture));
    }

    @Override
    public void setPreviewDisplay(Surface surface) throws IllegalArgumentException, CameraException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        handleSetPreviewDisplay(surface);
    }

    /**
     * Common path for all three setPreviewDisplay overloads. A RemoteException here is rethrown as
     * CameraException code 3, where most setters further down only log it.
     */
    private void handleSetPreviewDisplay(Surface surface) throws CameraException {
        LogUtil.i(TAG, "handleSetPreviewDisplay:" + surface);
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setPreviewDisplay(mDeviceId, mServiceId, surface);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    @Override
    public void setPreviewSize(int width, int height, int pixelFormat) throws CameraException {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "set preview size(%d,%d)", width, height));

        IUVCService service = getService();
        if (service != null) {
            try {
                // Failures are rethrown like in handleSetPreviewDisplay. Width, height and
                // pixelFormat are passed through unchecked.
                service.setPreviewSize(mDeviceId, mServiceId, width, height, pixelFormat);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    @Override
    public void resize(int width, int height, int episode) throws CameraException {
        LogUtil.i(TAG, String.format(Locale.CHINESE, "resize(%d,%d)", width, height));

        IUVCService service = getService();
        if (service != null) {
            try {
                // The episode value is forwarded unchanged. It is not used locally beyond this
                // call.
                service.resize(mDeviceId, mServiceId, width, height, episode);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    @Override
    public void connect() throws CameraException {
        LogUtil.i(TAG, "connect:");
        IUVCService service = getService();
        try {
            if (service != null && !service.isConnected(mDeviceId, mServiceId)) {
                service.connect(mDeviceId, mServiceId);
            } else {
                onConnected();
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }

    @Override
    public void disconnect() throws CameraException {
        LogUtil.i(TAG, "disconnect:" + this);
        IUVCService service = getService();
        try {
            if (service != null && service.isConnected(mDeviceId, mServiceId)) {
                service.disconnect(mDeviceId, mServiceId);
            } else {
                onDisconnected();
            }
        } catch (RemoteException e) {
            throw new CameraException(3, e);
        }
    }


    /**
     * Makes release one-shot. It is set before any work and never cleared, so a second release
     * returns at once even if the first is still queued.
     */
    private AtomicBoolean mHadReleaseCamera = new AtomicBoolean(false);

    @Override
    public synchronized void release() {
        if (mHadReleaseCamera.get()) {
            return;
        }
        mHadReleaseCamera.set(true);
        if (mCameraHandler == null) {
            return;
        }

        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "release:1");
                try {
                    IUVCService service = getService();
                    if (service != null) {
                        service.release(mDeviceId, mServiceId);
                    }
                } catch (Exception e) {
                    // release failures are ignored; local resources are freed below
                } finally {
                    // Runs before the looper is quit, so the mutex is given back even if the
                    // remote release failed. quitSafely lets this runnable finish and stops the
                    // thread afterwards.
                    cameraDeviceReleased();
                    if (mCameraHandler != null) {
                        mCameraHandler.getLooper().quitSafely();
                        mCameraHandler = null;
                    }

                    if (mMemoryAudioFile != null) {
                        mMemoryAudioFile.close();
                        mMemoryAudioFile = null;
                    }
                    if (mMemoryFile != null) {
                        mMemoryFile.close();
                        mMemoryFile = null;
                    }
                }
            }
        });
    }

    /**
     * Shared by release and onClosed. Zeroing mServiceId makes every later getService call throw.
     * Unlocking and destroying the mutex lets another instance pass tryLock in setServiceId. A
     * second call only zeroes the id again, since the lock field is already null.
     */
    private synchronized void cameraDeviceReleased() {
        mServiceId = 0;
        if (mCameraMutexLock != null) {
            mCameraMutexLock.unLock();
            mCameraMutexLock.destroy();
            mCameraMutexLock = null;
        }
    }



    @Override
    public void addSurface(Surface surface, boolean createCaptureSession) throws CameraException, IllegalArgumentException  {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        IUVCService service = getService();
        if (service != null) {
            try {
                service.addSurface(mDeviceId, mServiceId, surface.hashCode(), surface, createCaptureSession);
            } catch (RemoteException e) {
                throw new CameraException(3, e);
            }
        }
    }

    @Override
    public void removeSurface(Surface surface) throws CameraException, IllegalArgumentException {
        if (surface == null) {
            throw new IllegalArgumentException("Surface is null");
        }
        IUVCService service = getService();
        if (service != null) {
            try {
                // Unlike addSurface, a RemoteException here is only logged and not rethrown.
                service.removeSurface(mDeviceId, mServiceId, surface.hashCode());
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleRemoveSurface:", e);
            }
        }
    }

    @Override
    public void setRecordParameter(RecordParameter parameter) throws CameraException {
        LogUtil.i(TAG, "setRecordParameter:");

        IUVCService service = getService();
        if (service != null) {
            try {
                if (!service.isRecording(mDeviceId, mServiceId)) {
                    if (parameter != null) {
                        service.setRecordParameter(mDeviceId, mServiceId, parameter);
                    } else {
                        LogUtil.e("Record parameter object is null.");
                    }
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setRecordParameter:", e);
            }
        }
    }

    @Override
    public RecordParameter getRecordParameter() throws CameraException {
        LogUtil.i(TAG, "getRecordParameter:");

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getRecordParameter(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getRecordParameter:", e);
            }
        }
        return null;
    }

    @Override
    public boolean isRecording() throws CameraException {

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.isRecording(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "isRecording:", e);
            }
        }
        return false;
    }

    @Override
    public void pauseRecording() throws CameraException {

        LogUtil.i(TAG, "closeRecording:");
        IUVCService service = getService();
        if (service != null) {
            try {
                if (service.isRecording(mDeviceId, mServiceId)) {
                    service.pauseRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStopRecording:", e);
            }
        }
    }

    @Override
    public void reStartRecording() throws CameraException {
        LogUtil.i(TAG, "reStartRecording:");
        IUVCService service = getService();
        if (service != null) {
            try {
                if (service.isRecording(mDeviceId, mServiceId)) {
                    service.reStartRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handlereStartRecording:", e);
            }
        }
    }

    @Override
    public void startRecording() throws CameraException {
        startRecording(null, (RecordStatusListener) null, (RecordAudioListener) null);
    }

    @Override
    public void startRecording(RecordStatusListener listener) throws CameraException {
        // Takes the path overload that never touches audio. An audio listener stored by an earlier
        // call therefore stays in CallbackInfo and keeps receiving data if the audio stub is still
        // registered.
        startRecording(null, listener);
    }

    @Override
    public void startRecording(RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException {
        startRecording(null, listener, audioListener);
    }

    @Override
    public void startRecording(String path, RecordStatusListener listener) throws CameraException {
        LogUtil.i(TAG, "startRecording:");
        IUVCService service = getService();
        if (service != null) {
            try {
                if (!service.isRecording(mDeviceId, mServiceId)) {
                    if (getCallbackInfo().recordCallback != null) {
                        getCallbackInfo().recordCallback.close();
                    }
                    getCallbackInfo().recordCallback = new UVCServiceRecordCallback(mUIHandle, listener);
                    service.setRecordStatusCallback(mDeviceId, mServiceId, getCallbackInfo().recordCallback);

                    if (path != null) {
                        service.setVideoPath(mDeviceId, mServiceId, path);
                    }
                    service.startRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStartRecording:", e);
            }
        }
    }


    @Override
    public void startRecording(String path, RecordStatusListener listener, final RecordAudioListener audioListener)
            throws CameraException {

        getCallbackInfo().audioListener = audioListener;
        LogUtil.i(TAG, "startRecording:");
        IUVCService service = getService();
        if (service != null) {
            try {
                if (!service.isRecording(mDeviceId, mServiceId)) {
                    // The single shared audio stub is only registered for a non-null listener.
                    // With null, this call sets no audio callback on the service.
                    if (getCallbackInfo().audioListener != null) {
                        service.setRecordAudioCallback(mDeviceId, mServiceId, mUVCRecordAudioCallback);
                    }

                    if (getCallbackInfo().recordCallback != null) {
                        getCallbackInfo().recordCallback.close();
                    }
                    getCallbackInfo().recordCallback = new UVCServiceRecordCallback(mUIHandle, listener);
                    service.setRecordStatusCallback(mDeviceId, mServiceId, getCallbackInfo().recordCallback);

                    if (path != null) {
                        service.setVideoPath(mDeviceId, mServiceId, path);
                    }

                    service.startRecording(mDeviceId, mServiceId);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStartRecording:", e);
            }
        }
    }

    @Override
    public void stopRecording() throws CameraException {
        LogUtil.i(TAG, "stopRecording:");
        IUVCService service = getService();
        try {
            if (mMemoryAudioFile != null) {
                mMemoryAudioFile.close();
                mMemoryAudioFile = null;
            }
            if (service != null && service.isRecording(mDeviceId, mServiceId)) {
                service.stopRecording(mDeviceId, mServiceId);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleStopRecording:", e);
        }
    }

    @Override
    public void takePicture(String path) throws CameraException {
        if (TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "handle capture still parameter path is null");
            return;
        }

        IUVCService service = getService();
        if (service != null) {
            try {
                service.captureStillImage(mDeviceId, mServiceId, path);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleCaptureStill:", e);
            }
        }
    }

    @Override
    public void takePicture(ShutterCallback shutterCallback, PictureCallback yuvCallback, PictureCallback jpegCallback)
            throws CameraException {
        LogUtil.i(TAG, "handleTakePicture");
        IUVCService service = getService();
        if (service != null) {
            try {
                IUVCServicePictureCallback pictureCallback = new TakePictureCallback(mContext, shutterCallback,
                        yuvCallback, jpegCallback);
                service.takePicture(mDeviceId, mServiceId, pictureCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "SetFrameCallback:", e);
            }
        }
    }

    @Override
    public void setFrameCallback(IFrameCallback cb, int pixelFormat) throws CameraException {
        IUVCService service = getService();
        try {
            if (cb == null) {
                if (getCallbackInfo().frameCallback != null) {
                    getCallbackInfo().frameCallback.close();
                    getCallbackInfo().frameCallback = null;
                }
                if (service != null) {
                    service.setFrameCallback(mDeviceId, mServiceId, null, pixelFormat);
                }
            } else {
                if (service != null) {
                    // close() is only called on a stub just before its field is cleared, here or
                    // in closeCallbacks. A non-null stub in the holder has therefore never been
                    // closed and can be reused.
                    if (getCallbackInfo().frameCallback == null || !getCallbackInfo().frameCallback.asBinder().isBinderAlive())
                        getCallbackInfo().frameCallback = new UVCServiceOnFrameAvailable();
                    getCallbackInfo().frameCallback.setFrameCallback(cb);

                    service.setFrameCallback(mDeviceId, mServiceId, getCallbackInfo().frameCallback, pixelFormat);
                }
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "handleSetFrameCallback:", e);
        }
    }

    @Override
    public Size getPreviewSize() throws CameraException {
        LogUtil.i(TAG, "getPreviewSize()");

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getPreviewSize(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getPreviewSize:", e);
            }
        }
        return null;
    }

    @Override
    public List<Size> getSupportedPreviewSizeList() throws CameraException {
        LogUtil.i(TAG, "getSupportedVideoSize()");

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getSupportedPreviewSizeList(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getSupportedVideoSize:", e);
            }
        }
        return null;
    }

    @Override
    public CameraCapability getCameraCapability() throws CameraException {
        LogUtil.i(TAG, "getCameraCapability()");

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getCameraCapability(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getCameraCapability:", e);
            }

        }
        return null;
    }

    @Override
    public void setAutoExposure(CameraAeData cameraAeData) throws CameraException {
        LogUtil.i(TAG, "setAutoExposure()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setAutoExposure(mDeviceId, mServiceId, cameraAeData);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setAutoExposure:", e);
            }
        }
    }

    @Override
    public CameraAeData getAutoExposure() throws CameraException {
        LogUtil.i(TAG, "getAutoExposure()");

        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getAutoExposure(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getAutoExposure:", e);
            }
        }
        return null;
    }

    @Override
    public void setConfigCaf(CameraAfData cameraAfData) throws CameraException {
        LogUtil.i(TAG, "setConfigCaf()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setConfigCaf(mDeviceId, mServiceId, cameraAfData);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setConfigCaf:", e);
            }
        }
    }

    @Override
    public void startSaf(CameraAfData cameraSafData) throws CameraException {
        LogUtil.i(TAG, "handleStartSaf()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.startSaf(mDeviceId, mServiceId, cameraSafData);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStartSaf:", e);
            }
        }
    }

    @Override
    public void startCaf() throws CameraException {
        LogUtil.i(TAG, "handleStartCaf()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.startCaf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStartCaf:", e);
            }
        }
    }

    @Override
    public void stopCaf() throws CameraException {
        LogUtil.i(TAG, "stopCaf()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.stopCaf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "stopCaf:", e);
            }
        }
    }

    @Override
    public void stopAf() throws CameraException {
        LogUtil.i(TAG, "handleStopAf()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.stopAf(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleStopAf:", e);
            }
        }
    }

    @Override
    public int getAntibanding() throws CameraException {
        LogUtil.i(TAG, "getAntibanding()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getAntibanding(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getAntibanding:", e);
            }
        }
        return -1;
    }

    @Override
    public void setAntibanding(int antibanding) throws CameraException {
        LogUtil.i(TAG, "setAntibanding()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setAntibanding(mDeviceId, mServiceId, antibanding);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setAntibanding:", e);
            }
        }
    }

    @Override
    public CameraRoi getRoi() throws CameraException {
        LogUtil.i(TAG, "getRoi()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getRoi(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getRoi:", e);
            }
        }
        return null;
    }

    @Override
    public void setRoi(CameraRoi cameraRoi) throws CameraException {
        LogUtil.i(TAG, "setRoi()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setRoi(mDeviceId, mServiceId, cameraRoi);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setRoi:", e);
            }
        }
    }

    @Override
    public int getAe() throws CameraException {
        LogUtil.i(TAG, "getAe()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getAe(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getAe:", e);
            }
        }
        return -1;
    }

    @Override
    public void setAe(int ae) throws CameraException {
        LogUtil.i(TAG, "setAe()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setAe(mDeviceId, mServiceId, ae);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setAe:", e);
            }
        }
    }

    @Override
    public boolean getAeLock() throws CameraException {
        LogUtil.i(TAG, "getAeLock()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getAeLock(mDeviceId, mServiceId) == 1;
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getAeLock:", e);
            }
        }
        return false;
    }

    @Override
    public void setAeLock(boolean aeLock) throws CameraException {
        LogUtil.i(TAG, "setAeLock()");
        IUVCService service = getService();
        if (service != null) {
            try {
                // Encodes the flag the same way getAeLock decodes it: true becomes 1, false
                // becomes 0.
                service.setAeLock(mDeviceId, mServiceId, aeLock ? 1 : 0);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setAeLock:", e);
            }
        }
    }

    @Override
    public boolean getAfLock() throws CameraException {
        LogUtil.i(TAG, "getAfLock()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getAfLock(mDeviceId, mServiceId) == 1;
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getAfLock:", e);
            }
        }
        return false;
    }

    @Override
    public void setAfLock(boolean afLock) throws CameraException {
        LogUtil.i(TAG, "setAfLock()");
        IUVCService service = getService();
        if (service != null) {
            try {
                // true becomes 1 and false becomes 0, matching getAfLock.
                service.setAfLock(mDeviceId, mServiceId, afLock ? 1 : 0);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setAfLock:", e);
            }
        }
    }

    @Override
    public int getEvBias() throws CameraException {
        LogUtil.i(TAG, "getEvBias()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getEvBias(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getEvBias:", e);
            }
        }
        return -1;
    }

    @Override
    public void setEvBias(int evBias) throws CameraException {
        LogUtil.i(TAG, "setEvBias()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setEvBias(mDeviceId, mServiceId, evBias);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setEvBias:", e);
            }
        }
    }

    @Override
    public void setEc(int ec) throws CameraException {
        LogUtil.i(TAG, "setEc()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setEc(mDeviceId, mServiceId, ec);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setEc:", e);
            }
        }
    }

    @Override
    public int getEc() throws CameraException {
        LogUtil.i(TAG, "syncEc()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getEc(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "syncEc:", e);
            }
        }
        return -1;
    }

    @Override
    public void setFov(int fov) throws CameraException {
        LogUtil.i(TAG, "setFov()");
        IUVCService service = getService();
        if (service != null) {
            try {
                service.setFov(mDeviceId, mServiceId, fov);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "setFov:", e);
            }
        }
    }

    @Override
    public CameraExif getExif() throws CameraException {
        LogUtil.i(TAG, "getExif()");
        IUVCService service = getService();
        if (service != null) {
            try {
                return service.getExif(mDeviceId, mServiceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "getExif:", e);
            }
        }
        return null;
    }

    @Override
    public void setAutoFocusCallback(IAutoFocusMoveCallback cb) throws CameraException {
        LogUtil.i(TAG, "setAutoFocusCallback()");

        if (getCallbackInfo().autoFocusCallback != null) {
            getCallbackInfo().autoFocusCallback.close();
            getCallbackInfo().autoFocusCallback = null;
        }
        getCallbackInfo().autoFocusCallback = new UVCServicesAutoFocusCallback(cb);

        IUVCService service = getService();
        if (service != null) {
            try {
                service.setAutoFocusCallback(mDeviceId, mServiceId, getCallbackInfo().autoFocusCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleSetAutoFocus:", e);
            }
        }
    }

    @Override
    public void startRenderCameraStream(View view, IRenderFrameCallback cb, int pixelFormat) throws CameraException {
        LogUtil.i(TAG, "startRenderCameraStream()");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            throw new CameraException(3, "render support android version >=28");
        }
        IUVCService service = getService();
        if (service != null) {
            try {
                int displayId = service.getRenderDisplayId(mDeviceId, mServiceId);
                LogUtil.i(TAG, "startRenderCameraStream() displayID = " + displayId);
                // -1 from the service means no render display exists yet, so no renderer is built.
                if (displayId == -1) {
                    throw new CameraException(3, "camera display is not created");
                }
                boolean isSupportPixelFormat = pixelFormat == 1
                        || pixelFormat == 2
                        || pixelFormat == 3
                        || pixelFormat == 4
                        || pixelFormat == 9;
                if (!isSupportPixelFormat) {
                    throw new CameraException(3, "not support pixelFormat");
                }
                Size size = getPreviewSize();
                if (mCameraRender != null) {
                    mCameraRender.stopRender();
                    mCameraRender = null;
                }
                // The renderer keeps its own copies of the service and of mServiceId as they are
                // at this moment. Later changes to the outer fields do not reach it.
                mCameraRender = new CameraRenderer(mContext, displayId, mDeviceId, mServiceId, view, service, size.width, size.height);
                mCameraRender.configure(cb, pixelFormat);
                mCameraRender.startRender();
            } catch (RemoteException e) {
                LogUtil.e(TAG, "startRenderCameraStream:", e);
            }
        }
    }

    @Override
    public void stopRenderCameraStream() throws CameraException {
        LogUtil.i(TAG, "stopRenderCameraStream()");
        IUVCService service = getService();
        if (service != null) {
            try {
                if (mCameraRender != null) {
                    mCameraRender.stopRender();
                    mCameraRender = null;
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "stopRenderCameraStream:", e);
            }
        }
    }

    /**
     * Single gate for every remote call. It throws CameraException code 3 when the binder is
     * absent or dead, or when no service id is held, so callers never receive null.
     */
    private IUVCService getService() throws CameraException {
        if (mService == null || !mService.asBinder().isBinderAlive() || mServiceId == 0) {
            throw new CameraException(3, "service is disconnect");
        }
        return mService;
    }

    /**
     * Receives preview frames. onFrameCreated maps the shared memory and sizes a byte array. Each
     * onFrameAvailable then copies one frame into that same array and hands it to the listener.
     * The array is reused, so a listener that keeps it past the call sees it overwritten by the
     * next frame.
     */
    private class UVCServiceOnFrameAvailable extends IUVCServiceOnFrameAvailable.Stub {
        /**
         * This stub's own mapping. It shadows the outer mMemoryFile and is only closed by this
         * stub's close or a later onFrameCreated.
         */
        private SharedMemoryController mMemoryFile;
        private IFrameCallback mIFrameCallback;
        private byte[] frameBuffer;
        /**
         * Set from onFrameCreated's buffSize. It is zero until then, which makes onFrameAvailable
         * return early.
         */
        private int mFrameSize;
        /**
         * Set by close and never cleared. A closed instance delivers nothing from
         * onFrameAvailable.
         */
        private boolean hadCalledClosed = false;

        @Override
        public void onFrameAvailable() throws RemoteException {
            if (mFrameSize <= 0) {
                LogUtil.w(TAG, "mFrameSize zero");
                return;
            }

            if (mMemoryFile == null) {
                LogUtil.w(TAG, "Memory File is null");
                return;
            }
            try {

                if (hadCalledClosed)
                    return;
                // Copies mFrameSize bytes of the shared memory into frameBuffer. A result of 0 or
                // less is logged as a missing frame.
                int readSize = mMemoryFile.read(frameBuffer, 0, 0, mFrameSize);
                if (readSize > 0) {
                    // Checked again after the read because close can run on another thread while
                    // the copy is in progress.
                    if (!hadCalledClosed && mIFrameCallback != null) {
                        mIFrameCallback.onFrameAvailable(frameBuffer);
                    }
                } else {
                    LogUtil.e(TAG, "handleSetFrameCallback#onFrameAvailable read buffer is null");
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor descriptor, int buffSize) throws RemoteException {
            try {
                Size previewSize = getPreviewSize();
                if (previewSize == null) {
                    LogUtil.e(TAG, "getPreviewSize is null");
                    return;
                }
                mFrameSize = buffSize;
                LogUtil.i(TAG, "mFrameSize = " + mFrameSize + " width = " + previewSize.width + " height = " + previewSize.height);
                if (mMemoryFile != null) {
                    mMemoryFile.close();
                    mMemoryFile = null;
                }

                frameBuffer = new byte[mFrameSize];
                mMemoryFile = SharedMemoryController.openShareMemory(mContext, descriptor);
            } catch (CameraException e) {
                LogUtil.e(TAG, "", e);
            }
        }

        public UVCServiceOnFrameAvailable(IFrameCallback cb) {
        }

        public UVCServiceOnFrameAvailable() {

        }

        /**
         * Swaps only the listener; the mapping, size and closed flag stay as they are.
         */
        public void setFrameCallback(IFrameCallback cb) {
            mIFrameCallback = cb;
        }

        /**
         * Marks the stub closed, drops the listener and frees the mapping. Any later
         * onFrameAvailable returns without delivering.
         */
        public void close() {
            hadCalledClosed = true;
            mIFrameCallback = null;
            if (mMemoryFile != null) {
                mMemoryFile.close();
                mMemoryFile = null;
            }
        }

        @Override
        protected void finalize() throws Throwable {

            mIFrameCallback = null;
            super.finalize();
        }
    }

    /**
     * Passes the service's focus-moving flag to the listener directly on the Binder thread that
     * delivers it. Unlike the status events, it is not reposted to the main looper.
     */
    private class UVCServicesAutoFocusCallback extends IUVCServicesAutoFocusCallback.Stub {
        private IAutoFocusMoveCallback mAutoFocusMoveCallback;

        public UVCServicesAutoFocusCallback(IAutoFocusMoveCallback callback) {
            mAutoFocusMoveCallback = callback;
        }

        @Override
        public void onAutoFocus(boolean enter) throws RemoteException {
            if (mAutoFocusMoveCallback != null) {
                mAutoFocusMoveCallback.onAutoFocusMoving(enter);
            }
        }

        /**
         * Any event arriving after this reaches no listener.
         */
        public void close() {
            mAutoFocusMoveCallback = null;
        }
    }

    /**
     * One audio stub per CameraDevice, registered again by each recording start that has an audio
     * listener. It writes the outer mMemoryAudioFile, which stopRecording, onDisconnected and
     * release close.
     */
    private UVCServiceRecordAudioCallback mUVCRecordAudioCallback = new UVCServiceRecordAudioCallback();
    private class UVCServiceRecordAudioCallback extends IUVCServiceRecordAudioCallback.Stub {
        /**
         * Stored from onAudioDataCreate. Reads use the per-call dataLength instead.
         */
        int mMemorySize;
        @Override
        public void onAudioDataCreate(SharedMemoryDescriptor descriptor, int bufferSize) throws RemoteException {
            // Replaces the outer audio mapping, closing the old one first so only one mapping is
            // open at a time.
            mMemorySize = bufferSize;
            if (mMemoryAudioFile != null) {
                mMemoryAudioFile.close();
            }
            mMemoryAudioFile = SharedMemoryController.openShareMemory(mContext, descriptor);
        }

        @Override
        public void onAudioDataAvailable(int dataLength) throws RemoteException {
            if (mMemoryAudioFile != null && getCallbackInfo().audioListener != null) {
                try {
                    byte[] buffer = new byte[dataLength];
                    int ret = mMemoryAudioFile.read(buffer, 0, 0, dataLength);
                    if (ret > 0) {
                        getCallbackInfo().audioListener.onAudioDataAvailable(buffer);
                    } else {
                        LogUtil.w(TAG, "audio data length <=0. ret = " + ret);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public void onOpened() throws RemoteException {
        LogUtil.i(TAG, "onOpened:");
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraOpened();
                }
            }
        });
    }

    @Override
    public void onClosed() throws RemoteException {
        LogUtil.i(TAG, "onClosed:");
        // Runs before stopRender. The renderer holds its own copy of the service and id, so
        // stopping it still reaches the service after mServiceId is zeroed.
        cameraDeviceReleased();
        if (mCameraRender != null) {
            try {
                mCameraRender.stopRender();
            }catch (RemoteException e){
                e.printStackTrace();
            }
            mCameraRender = null;
        }
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraClosed();
                }

                if (getCallbackInfo() != null) {
                    // closeCallbacks runs before the holder is replaced, so stubs still registered
                    // with the service are closed even though the holder that referenced them is
                    // then discarded.
                    getCallbackInfo().closeCallbacks();
                }
                CameraStatusListener statusListener = getCallbackInfo().statusListener;
                mCallbackInfo = null;
                getCallbackInfo().statusListener = statusListener;
            }
        });
    }


    @Override
    public void onConnected() throws RemoteException {
        LogUtil.i(TAG, "onConnected:");
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraConnected();
                }
            }
        });
    }

    @Override
    public void onDisconnected() throws RemoteException {
        LogUtil.i(TAG, "onDisConnected:");
        if (mMemoryAudioFile != null) {
            mMemoryAudioFile.close();
            mMemoryAudioFile = null;
        }
        if (mMemoryFile != null) {
            mMemoryFile.close();
            mMemoryFile = null;
        }
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onCameraDisconnected();
                }
            }
        });
    }

    @Override
    public void onError(final int code) throws RemoteException {
        LogUtil.i(TAG, "onError code = " + code);
        mUIHandle.post(new Runnable() {
            @Override
            public void run() {
                if (getCallbackInfo().statusListener != null) {
                    getCallbackInfo().statusListener.onError(code);
                }
                getCallbackInfo().closeCallbacks();
                CameraStatusListener statusListener = getCallbackInfo().statusListener;
                mCallbackInfo = null;
                getCallbackInfo().statusListener = statusListener;
            }
        });
    }


    /**
     * One instance per recording start. Each service event is posted to the handler, the main
     * looper here, and reads the listener under mLock. Stop and error are terminal: they clear the
     * listener, so later events from this instance are dropped.
     */
    private class UVCServiceRecordCallback extends IUVCServiceRecordCallback.Stub {
        private Handler mHandler;
        private RecordStatusListener mCameraRecordListener;
        /**
         * Guards mCameraRecordListener between the constructor, the posted event runnables and
         * close's delayed clear.
         */
        private ReentrantLock mLock = new ReentrantLock();

        public UVCServiceRecordCallback(Handler handler, RecordStatusListener listener) {
            mHandler = handler;
            try {
                mLock.lock();
                mCameraRecordListener = listener;
            } finally {
                mLock.unlock();
            }
        }

        @Override
        public void onRecordPrepared() throws RemoteException {
            LogUtil.i(TAG, "onRecordPrepared:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLock.lock();
                        if (mCameraRecordListener != null) {
                            mCameraRecordListener.onCameraRecordPrepared();
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordStopped() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    try {
                        if (mCameraRecordListener != null) {
                            // Cleared after the stop callback, so a later pause, resume or error
                            // from this instance reaches nobody.
                            mCameraRecordListener.onCameraRecordStoped();
                            mCameraRecordListener = null;
                        }
                    } finally {
                        mLock.unlock();
                    }
                }
            });
        }

        @Override
        public void onRecordError(final int code) throws RemoteException {
            LogUtil.i(TAG, "onRecordError:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordError(code);
                        // Cleared like after a stop, so each listener hears at most one terminal
                        // event from this instance.
                        mCameraRecordListener = null;
                    }
                    mLock.unlock();
                }
            });
        }

        @Override
        public void onRecordPaused() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordPaused();
                    }
                    mLock.unlock();
                }
            });
        }

        @Override
        public void onRecordResume() throws RemoteException {
            LogUtil.i(TAG, "onRecordStopped:");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    if (mCameraRecordListener != null) {
                        mCameraRecordListener.onCameraRecordResume();
                    }
                    mLock.unlock();

                }
            });
        }

        /**
         * The clear is delayed 10 ms on the same handler, so events posted within that window
         * still reach the old listener. Example: close at t=0 schedules the clear for t=10 ms; an
         * onRecordStopped posted at t=4 ms runs first and is delivered. Events posted after t=10
         * ms find null.
         */
        public void close() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLock.lock();
                    mCameraRecordListener = null;
                    mLock.unlock();
                }
            }, 10);
        }
    }

    /**
     * Per-session registrations. Each CameraDevice setter replaces its own field, and
     * closeCallbacks is the one place all stubs are shut at once.
     */
    static class CallbackInfo {
        CameraStatusListener statusListener;
        UVCServicesAutoFocusCallback autoFocusCallback;
        UVCServiceRecordCallback recordCallback;
        UVCServiceOnFrameAvailable frameCallback;
        /**
         * A plain listener, not a stub. The single shared audio stub reads this field on every
         * chunk.
         */
        RecordAudioListener audioListener;


        /**
         * Closes the three stub types and clears their fields. audioListener and statusListener
         * are left for the caller to drop or carry over.
         */
        void closeCallbacks() {
            if (frameCallback != null) {
                frameCallback.close();
                frameCallback = null;
            }

            if (recordCallback != null) {
                recordCallback.close();
                recordCallback = null;
            }

            if (autoFocusCallback != null) {
                autoFocusCallback.close();
                autoFocusCallback = null;
            }
        }
    }

    /**
     * Single-use receiver for one capture. onFrameCreated maps the memory and sizes the buffer.
     * onFrameAvailable fires the shutter, copies the frame, hands it to two pool tasks (raw bytes
     * and JPEG) and closes the mapping. A second frame on the same instance therefore only logs
     * and returns.
     */
    private static class TakePictureCallback extends IUVCServicePictureCallback.Stub {
        /**
         * Static, so every capture in the process shares this pool. Its arguments are passed to
         * ThreadPools.newExceedWaitPool as written.
         */
        private static final IExecutor EXCEED_WAIT_POOL = ThreadPools.newExceedWaitPool(2, 2, 2L, TimeUnit.SECONDS, TAG);

        private final Context context;
        private final ShutterCallback shutterCallback;
        private final PictureCallback yuvCallback;
        private final PictureCallback jpegCallback;

        private SharedMemoryController memoryCaptureFile;
        private byte[] frameBuffer;

        private int width = 0;
        private int height = 0;
        /**
         * Bytes copied per frame, taken from the service's bufferSize rather than computed from
         * width and height.
         */
        private int captureFrameSize = 0;


        public TakePictureCallback(Context context, ShutterCallback shutterCallback, PictureCallback yuvCallback, PictureCallback jpegCallback) {
            this.context = context;
            this.shutterCallback = shutterCallback;
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
        }

        @Override
        public void onFrameCreated(SharedMemoryDescriptor descriptor, int bufferSize, int takePictureWidth, int takePictureHeight) throws RemoteException {
            captureFrameSize = bufferSize;
            width = takePictureWidth;
            height = takePictureHeight;
            LogUtil.i(TAG, "take picture mFrameSize = " + captureFrameSize + " width = " + takePictureWidth + " height = " + takePictureHeight);
            memoryCaptureFile = SharedMemoryController.openShareMemory(context, descriptor);
            frameBuffer = new byte[captureFrameSize];
        }

        @Override
        public void onFrameAvailable() throws RemoteException {
            if (memoryCaptureFile == null) {
                LogUtil.e(TAG, "Memory File is null");
                return;
            }

            // The shutter fires on the Binder thread before the copy, even if the read then fails.
            if (shutterCallback != null) {
                shutterCallback.onShutter();
            }

            try {
                LogUtil.v(TAG, "TakePictureCallback->onFrameAvailable");
                int readSize = memoryCaptureFile.read(frameBuffer, 0, 0, captureFrameSize);
                // Both tasks get the same frameBuffer without a copy, so each callback sees
                // identical bytes. Nothing writes into this array again: the mapping is closed
                // below, and a new onFrameCreated would allocate a fresh array.
                if (readSize > 0) {
                    EXCEED_WAIT_POOL.execute("YuvTask", new PictureDeliveryTask(yuvCallback, null, frameBuffer,
                            width, height));
                    EXCEED_WAIT_POOL.execute(PictureDeliveryTask.class.getSimpleName(), new PictureDeliveryTask(null, jpegCallback, frameBuffer,
                            width, height));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, even after a failed read, which is what makes this instance
                // single-use.
                if (memoryCaptureFile != null) {
                    memoryCaptureFile.close();
                    memoryCaptureFile = null;
                }
            }
        }
    }

    /**
     * The two call sites each pass at most one non-null callback. Raw and JPEG delivery therefore
     * run as separate pool tasks, and a JPEG encode does not hold back the raw bytes.
     */
    private static class PictureDeliveryTask implements Runnable {
        private PictureCallback yuvCallback;
        private PictureCallback jpegCallback;
        private byte[] frameData = null;
        private int width = 0;
        private int height = 0;

        public PictureDeliveryTask(PictureCallback yuvCallback, PictureCallback jpegCallback, byte[] frameData,
                                   int width, int height) {
            this.yuvCallback = yuvCallback;
            this.jpegCallback = jpegCallback;
            this.frameData = frameData;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            ByteArrayOutputStream baos = null;
            try {
                if (yuvCallback != null) {
                    yuvCallback.onPictureTaken(frameData);
                }

                if (jpegCallback != null) {
                    // The bytes are read as NV21 with no strides, which needs width*height*3/2
                    // bytes: a 640x480 frame is 307200 + 153600 = 460800 bytes.
                    YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, width, height, null);
                    baos = new ByteArrayOutputStream();
                    // Encodes the whole frame at quality 100 into memory, then passes the
                    // resulting JPEG bytes to the callback.
                    yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
                    jpegCallback.onPictureTaken(baos.toByteArray());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows previewView on the service's virtual display inside a Presentation. Frames the service
     * writes into an ImageReader surface are converted to the requested format for
     * IRenderFrameCallback, and the TextureView's surface is handed to the service once created.
     * The call order is construct, configure, then startRender. stopRender nulls service, after
     * which startRender, stopRender and onSurfaceCreated all do nothing.
     */
    private static class CameraRenderer implements ImageReader.OnImageAvailableListener, SurfaceCallback {

        /**
         * Set when the reader is created and cleared by stopRender. onImageAvailable checks it to
         * detach itself.
         */
        private boolean running = false;

        private Context context;
        private int renderDisplayId;
        private int deviceId;
        private int serviceId;
        /**
         * Stays -1 until onSurfaceCreated stores the surface's hashCode. stopRender passes it to
         * removeSurface.
         */
        private int surfaceId = -1;
        private IUVCService service;

        private int pixelFormat;

        private ImageReader imageReader;
        /**
         * Only allocated for format 9 and reused for every frame, so a frame callback that keeps
         * it sees it overwritten.
         */
        private byte[] renderBuffer;
        private int bufferSize = 0;


        private FrameLayout renderLayout;
        private int previewWidth;
        private int previewHeight;
        private Presentation presentation;
        private View previewView;
        private IRenderFrameCallback frameCallback;
        private Handler renderHandler;

        public CameraRenderer(Context context, int renderDisplayId, int deviceId, int serviceId, View previewView, IUVCService service, int previewWidth, int previewHeight) {
            this.context = context;
            this.renderDisplayId = renderDisplayId;
            this.deviceId = deviceId;
            this.serviceId = serviceId;
            this.previewView = previewView;
            this.service = service;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }

        /**
         * Sizes per format. Formats 1 to 4 get width*height*3/2 (640x480 gives 460800 bytes).
         * Format 9 gets four bytes per pixel (640x480 gives 1228800) and a matching renderBuffer.
         * The method synchronizes on the renderer like startRender, stopRender and
         * onImageAvailable.
         */
        private void configure(IRenderFrameCallback cb, int pixelFormat) {
            synchronized (this) {
                this.frameCallback = cb;
                this.pixelFormat = pixelFormat;
                if (pixelFormat == 1
                        || pixelFormat == 2
                        || pixelFormat == 3
                        || pixelFormat == 4) {
                    bufferSize = previewWidth * previewHeight * 3 / 2;
                } else if (pixelFormat == 9) {
                    bufferSize = previewWidth * previewHeight * 4;
                    renderBuffer = new byte[previewWidth * previewHeight * 4];
                }
            }
        }

        /**
         * Builds the render layout, moves previewView into it and shows it in a Presentation on
         * the service's virtual display. It then creates the ImageReader on its own handler thread
         * and hands the reader's surface to the service. The reader is created only once per
         * renderer, but its surface is passed to the service on every call.
         */
        private void startRender() throws RemoteException {
            synchronized (this) {
                if (service != null) {
                    renderLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.selvovel_platform_camera_render, null);
                    CameraTextureView renderView = renderLayout.findViewById(R.id.id_selvovel_platform_render_view);
                    // Aspect ratio is width over height; for example, 1280x720 gives 1280 / 720 ≈
                    // 1.778.
                    renderView.setAspectRatio(previewWidth * 1.0f / previewHeight * 1.0f);
                    // onSurfaceCreated then registers the TextureView's surface with the service.
                    renderView.setSurfaceCallback(this);

                    if (previewView != null) {
                        // previewView is moved into the render layout. It is removed from its old
                        // parent first; any siblings of previewView stay in that parent.
                        ViewParent viewParent = previewView.getParent();
                        if (viewParent != null) {
                            ((ViewGroup) viewParent).removeView(previewView);
                        }
                        renderLayout.addView(previewView);
                    }
                    presentation = DisplayUtils.createPresentation(context, renderLayout,
                            DisplayUtils.getVirtualDisplay(context, renderDisplayId), previewWidth, previewHeight, false);
                    Window window = presentation.getWindow();
                    if (window != null) {

                        // From Android O on, app overlay windows must use
                        // TYPE_APPLICATION_OVERLAY; older releases get TYPE_SYSTEM_ALERT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                    }
                    presentation.show();

                    if (imageReader == null) {
                        HandlerThread handlerThread = new HandlerThread(CameraRenderer.class.getSimpleName());
                        handlerThread.start();
                        renderHandler = new Handler(handlerThread.getLooper());

                        // RGBA_8888 at preview size, with at most 2 images held at once.
                        // onImageAvailable runs on renderHandler's thread.
                        imageReader = ImageReader.newInstance(previewWidth, previewHeight, PixelFormat.RGBA_8888, 2);
                        imageReader.setOnImageAvailableListener(this, renderHandler);
                        running = true;
                    }
                    service.setRenderSurface(deviceId, serviceId, imageReader.getSurface());
                }
            }
        }

        /**
         * Teardown order: stop accepting frames, close the reader, dismiss the presentation,
         * detach both surfaces from the service, clear the layout, quit the render thread and drop
         * all references.
         */
        private void stopRender() throws RemoteException {
            synchronized (this) {
                if (service != null) {
                    running = false;
                    imageReader.close();
                    imageReader = null;
                    presentation.dismiss();
                    service.removeSurface(deviceId, serviceId, surfaceId);
                    service.setRenderSurface(deviceId, serviceId, null);

                    renderLayout.removeAllViews();

                    // quit rather than quitSafely, so image messages still queued on the render
                    // thread are discarded.
                    renderHandler.getLooper().quit();

                    renderLayout = null;
                    this.previewView = null;
                    this.renderHandler = null;
                    this.presentation = null;
                    this.context = null;
                    this.service = null;
                }
            }
        }


        @Override
        public void onSurfaceCreated(Surface surface) {
            LogUtil.i(TAG, "startRender onSurfaceCreated");
            try {
                if (service != null) {
                    this.surfaceId = surface.hashCode();
                    service.addSurface(deviceId, serviceId, surfaceId, surface, false);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSurfaceChanged(Surface surface, int width, int height) {

        }

        @Override
        public void onSurfaceDestroy(Surface surface) {

        }

        @Override
        public void onSurfaceUpdate(Surface surface) {

        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            synchronized (this) {
                if (reader != null) {
                    Image image;
                    for (int i = 0; i < reader.getMaxImages(); i++) {
                        if (!running) {
                            reader.setOnImageAvailableListener(null, null);
                            return;
                        }
                        image = null;
                        try {
                            image = reader.acquireLatestImage();
                            if (image != null)
                                deliverFrame(image);
                        } finally {
                            if (image != null) {
                                image.close();
                            }
                        }
                    }
                }
            }
        }


        /**
         * Only plane 0 is read. The reader is RGBA_8888, which has a single plane holding all the
         * pixel data at four bytes per pixel.
         */
        private void deliverFrame(Image image) {
            int width = image.getWidth();
            int height = image.getHeight();
            int pixelStride;
            int rowStride;

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer yBuf = planes[0].getBuffer();

            pixelStride = planes[0].getPixelStride();
            rowStride = planes[0].getRowStride();


            //将裸数据输出
            if (frameCallback != null) {
                try {
                    if (pixelFormat == 9) {
                        // clear resets position to 0 and limit to capacity, so the copy below
                        // starts at the first pixel.
                        yBuf.clear();
                        // When rows have no padding, the frame is copied in one block. Otherwise
                        // each row of width*4 bytes is copied from its rowStride offset. Example:
                        // width 600 with rowStride 2432 reads row r from r*2432 into r*2400,
                        // dropping 32 bytes per row.
                        if (rowStride == width * 4) {
                            yBuf.get(renderBuffer, 0, width * height * 4);
                        } else {
                            for (int row = 0; row < height; row++) {
                                yBuf.position(row * rowStride);
                                yBuf.get(renderBuffer, row * width * 4, width * 4);
                            }
                        }
                        frameCallback.onFrameAvailable(renderBuffer, width, height);
                    } else {
                        yBuf.clear();
                        // For formats 1 to 4, rows are packed by DisplayOverlayTask.packRows with
                        // pixelStride*width bytes each (4*640 = 2560 for width 640) and the given
                        // rowStride. YuvUtils.nativeABGRToYUV420 then converts them for the chosen
                        // pixelFormat, producing a new array per frame.
                        byte[] yuvArr = YuvUtils.nativeABGRToYUV420(DisplayOverlayTask.packRows(yBuf, pixelStride * width, rowStride, height), width, height, pixelFormat);
                        frameCallback.onFrameAvailable(yuvArr, width, height);
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
        }


    }
}
