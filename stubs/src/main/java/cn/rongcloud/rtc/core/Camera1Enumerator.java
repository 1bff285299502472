/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the cameras of android.hardware.Camera, named "Camera <id>"; a
 * capturer opens its camera on start and passes on each preview frame.
 */
package cn.rongcloud.rtc.core;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Camera " + i;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return isFront(cameraId(deviceName));
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        Camera camera = Camera.open(cameraId(deviceName));
        try {
            Camera.Parameters parameters = camera.getParameters();
            int fps = 0;
            for (int[] range : parameters.getSupportedPreviewFpsRange()) {
                fps = Math.max(fps, range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000);
            }
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                formats.add(new CameraEnumerationAndroid.CaptureFormat(size.width, size.height, fps));
            }
        } finally {
            camera.release();
        }
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(cameraId(deviceName));
    }

    private static int cameraId(String deviceName) {
        return Integer.parseInt(deviceName.substring("Camera ".length()));
    }

    private static boolean isFront(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static class Capturer implements CameraVideoCapturer {
        private int cameraId;
        private Camera camera;
        private VideoSource source;
        private ManualVideoCapture manual;

        Capturer(int cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void initialize(VideoSource source) {
            this.source = source;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            if (camera != null) {
                return;
            }
            camera = Camera.open(cameraId);
            final Camera.Size size = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback((data, previewCamera) -> {
                if (source != null) {
                    source.onFrame(data.length, size.width, size.height);
                }
                if (manual != null) {
                    manual.onFrame(data.length, size.width, size.height);
                }
            });
            camera.startPreview();
        }

        @Override
        public synchronized void stopCapture() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        /**
         * Moves to the next camera, restarting the capture on it if it was running.
         */
        @Override
        public synchronized void switchCamera(CameraSwitchHandler handler) {
            if (Camera.getNumberOfCameras() < 2) {
                handler.onCameraSwitchError("only one camera");
                return;
            }
            boolean capturing = camera != null;
            stopCapture();
            cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
            if (capturing) {
                startCapture(0, 0, 0);
            }
            handler.onCameraSwitchDone(isFront(cameraId));
        }

        @Override
        public void setManualCaptureDataObserver(ManualVideoCapture observer) {
            manual = observer;
        }
    }
}
