package com.selvovel.glxsslivesdk.stream;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glass3.platform.proxy.camera.CameraSession;
import com.selvovel.glass3.platform.proxy.camera.CameraSessionListener;
import com.selvovel.glxsslivesdk.im.exception.GlxssImException;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;
import com.selvovel.glxsslivesdk.interfaces.LLTakePictureCallback;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Common part of the stream backends: the glasses camera session whose frames a backend sends
 * (onFrame), the local preview of it, pictures taken from it, the marks shown on it, and the
 * stream's channel, user and app.
 */
public abstract class BaseStream {
    protected StreamClient.StreamListener streamListener;
    /** Set by a backend once its channel is joined; frames are sent from then on. */
    protected volatile boolean audioRunning;
    /** Remote users present in the channel. */
    protected List<String> tags = new CopyOnWriteArrayList<>();
    protected LiveParameters parameters;
    protected int width;
    protected int height;
    /** The rtc app id. */
    protected String sessionId;
    /** The channel: the live session's id. */
    protected String userId;
    /** The user's id, the uid in the channel. */
    protected String appId;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /** True from start2 until release. */
    protected boolean enabled;

    private Context context;
    private CameraSession cameraSession;
    private Surface previewSurface;
    private volatile LLTakePictureCallback pictureCallback;
    private String picturePath;
    private final YuvConverter yuvConverter = new YuvConverter();

    /**
     * StreamClient passes the session id, the user id and the rtc app id, in that order.
     */
    protected void initParameters(String accessToken, String deviceId, String streamKey, LiveParameters params) {
        this.userId = accessToken;
        this.appId = deviceId;
        this.sessionId = streamKey;
        this.parameters = params;
        this.width = params.videoResolution.getWidht();
        this.height = params.videoResolution.getHeight();
        onInit();
    }

    /**
     * Runs on the StreamClient's thread; a backend joins its channel after this.
     */
    protected void start2(Context context, StreamClient.StreamListener listener) {
        this.context = context;
        enabled = true;
        if (parameters.isEnableVideo) {
            openCameraSession(context);
        }
    }

    /**
     * Opens the camera of the first connected glasses; onCameraReady follows once it streams.
     */
    protected void openCameraSession(Context context) {
        try {
            List<IGlass3Device> devices = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            if (devices.isEmpty()) {
                onError2(LLGlxssEventHandler.StreamCode.ERROR_CAMERA_NOT_OPEN, new GlxssImException("no glasses connected"));
                return;
            }
            IGlass3Device device = devices.get(0);
            cameraSession = new CameraSession(device, cameraListener);
            cameraSession.openCamera(device, width, height, parameters.mFps.getValue());
        } catch (Exception e) {
            LLXLog.e("open camera", e);
            onError2(LLGlxssEventHandler.StreamCode.ERROR_CAMERA_ACQUISITION_FAILED, new GlxssImException(e));
        }
    }

    protected void stopCamera() {
        if (cameraSession != null) {
            cameraSession.release();
            cameraSession = null;
        }
        previewSurface = null;
    }

    public boolean isCameraConnected() {
        return cameraSession != null && cameraSession.isCameraConnected();
    }

    public boolean isRecording() {
        return audioRunning;
    }

    public boolean isPreviewing() {
        return previewSurface != null;
    }

    public void startPreview(SurfaceView surfaceView) {
        startPreviewOnHolder(surfaceView.getHolder());
    }

    protected void startPreviewOnHolder(SurfaceHolder surfaceHolder) {
        if (cameraSession != null) {
            previewSurface = surfaceHolder.getSurface();
            cameraSession.addSurface(previewSurface, false);
        }
    }

    public void stopPreview() {
        if (cameraSession != null && previewSurface != null) {
            cameraSession.removeSurface(previewSurface);
        }
        previewSurface = null;
    }

    /**
     * Clears the local preview (SessionClientImpl.clearPreview).
     */
    public void onStreamStarted() {
        stopPreview();
    }

    public void updateMark(LLRect rect) {
        onMarkChanged(rect);
    }

    public void setFov(int fov) {
        if (cameraSession != null) {
            cameraSession.setFov(fov);
        }
    }

    /**
     * Saves the next camera frame as a JPEG, at path or, when path is null, in the app's pictures
     * folder; the callback runs on the main thread (the app shows the picture from it).
     */
    public void takePicture(String path, LLTakePictureCallback callback) {
        if (!isCameraConnected()) {
            callback.onFail();
            return;
        }
        picturePath = path != null ? path
                : new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg").getPath();
        pictureCallback = callback;
    }

    protected void release() throws Exception {
        enabled = false;
        stopCamera();
    }

    private void savePicture(byte[] frame) {
        LLTakePictureCallback callback = pictureCallback;
        pictureCallback = null;
        try {
            yuvConverter.initialize(context);
            yuvConverter.saveAsJpeg(yuvConverter.toBitmap(frame, width, height), picturePath);
            final String saved = picturePath;
            mainHandler.post(() -> callback.onSuccess(saved));
        } catch (Throwable e) {
            LLXLog.e("take picture", e);
            mainHandler.post(callback::onFail);
        } finally {
            yuvConverter.release();
        }
    }

    private final CameraSessionListener cameraListener = new CameraSessionListener() {
        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraConnected() {
            try {
                cameraSession.setFrameCallback(frame -> {
                    if (pictureCallback != null) {
                        savePicture(frame);
                    }
                    onFrame(frame);
                });
            } catch (CameraException e) {
                onError2(LLGlxssEventHandler.StreamCode.ERROR_CAMERA_NOT_OPEN, new GlxssImException(e));
                return;
            }
            onCameraReady();
        }

        @Override
        public void onCameraAlreadyConnected(int width, int height, int fps) {
            onCameraConnected();
        }

        @Override
        public void onResolutionChanged(int width, int height, int fps) {
            BaseStream.this.width = width;
            BaseStream.this.height = height;
        }

        @Override
        public void onCameraClosed() {
            previewSurface = null;
        }

        @Override
        public void onError(int errorCode) {
            onError2(LLGlxssEventHandler.StreamCode.ERROR_CAMERA_DISCSCONNECT, new GlxssImException(errorCode));
        }
    };

    protected abstract void onInit();

    protected abstract void onSetup();

    protected abstract void onCameraReady();

    protected abstract void onFrame(byte[] data);

    protected abstract void onError2(int errorCode, GlxssImException exception);

    protected abstract void onMarkChanged(LLRect rect);

    protected abstract SurfaceView createSurfaceView(Context context);

    protected abstract int startStream(SurfaceView view, String userid);

    protected abstract int queryState(int volume);

    public abstract int getStreamStatus();

    public abstract int getRecordStatus();

    public abstract int getPlayerStatus();

    public abstract int getErrorCode();
}
