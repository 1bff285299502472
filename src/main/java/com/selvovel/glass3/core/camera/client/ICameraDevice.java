package com.selvovel.glass3.core.camera.client;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * The camera of a glasses device: preview, frames, pictures and recording.
 */
public interface ICameraDevice extends IDeviceAbility {

    interface ShutterCallback {
        void onShutter();
    }

    interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    int getCameraId();

    boolean isCameraOpened();

    boolean isCameraConnected();

    void setPreviewDisplay(SurfaceHolder holder) throws IllegalArgumentException, CameraException;

    void setPreviewDisplay(SurfaceTexture surfaceTexture) throws IllegalArgumentException, CameraException;

    void setPreviewDisplay(Surface surface) throws IllegalArgumentException, CameraException;

    void setPreviewSize(int width, int height, int pixelFormat) throws CameraException;

    void resize(int width, int height, int episode) throws CameraException;

    void connect() throws CameraException;

    void disconnect() throws CameraException;

    void addSurface(Surface surface, boolean createCaptureSession) throws CameraException, IllegalArgumentException;

    void removeSurface(Surface surface) throws CameraException, IllegalArgumentException;

    void setRecordParameter(RecordParameter parameter) throws CameraException;

    RecordParameter getRecordParameter() throws CameraException;

    boolean isRecording() throws CameraException;

    void pauseRecording() throws CameraException;

    void reStartRecording() throws CameraException;

    void startRecording() throws CameraException;

    void startRecording(RecordStatusListener listener) throws CameraException;

    void startRecording(RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException;

    void startRecording(String path, RecordStatusListener listener) throws CameraException;

    void startRecording(String path, RecordStatusListener listener, RecordAudioListener audioListener) throws CameraException;

    void stopRecording() throws CameraException;

    void takePicture(String path) throws CameraException;

    void takePicture(ShutterCallback shutterCallback, PictureCallback yuvCallback, PictureCallback jpegCallback) throws CameraException;

    void setFrameCallback(IFrameCallback cb, int pixelFormat) throws CameraException;

    Size getPreviewSize() throws CameraException;

    List<Size> getSupportedPreviewSizeList() throws CameraException;

    CameraCapability getCameraCapability() throws CameraException;

    void setFov(int fov) throws CameraException;

    void startRenderCameraStream(View view, IRenderFrameCallback cb, int pixelFormat) throws CameraException;

    void stopRenderCameraStream() throws CameraException;
}
