package com.selvovel.glass3.core.camera;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

/**
 * Binder interface (from the SDK's AIDL) of the camera service: open() returns the id (pid) of a
 * client's camera on a device (vid, the USB device key); every other call names the camera by
 * both.
 */
public interface IUVCService extends IInterface {
    int open(int serviceId, UsbDevice usbDevice, IUVCServiceCallback cb) throws RemoteException;

    void close(int vid, int pid) throws RemoteException;

    void release(int vid, int pid) throws RemoteException;

    void releaseAll() throws RemoteException;

    void setPreviewSize(int vid, int pid, int width, int height, int mode) throws RemoteException;

    void resize(int vid, int pid, int width, int height, int fps) throws RemoteException;

    void connect(int vid, int pid) throws RemoteException;

    void disconnect(int vid, int pid) throws RemoteException;

    boolean isOpened(int vid, int pid) throws RemoteException;

    boolean isConnected(int vid, int pid) throws RemoteException;

    int getRenderDisplayId(int vid, int pid) throws RemoteException;

    void setRenderSurface(int vid, int pid, Surface surface) throws RemoteException;

    void addSurface(int vid, int pid, int id, Surface surface, boolean isRecordable) throws RemoteException;

    void removeSurface(int vid, int pid, int id) throws RemoteException;

    boolean isRecording(int vid, int pid) throws RemoteException;

    void startRecording(int vid, int pid) throws RemoteException;

    void stopRecording(int vid, int pid) throws RemoteException;

    void pauseRecording(int vid, int pid) throws RemoteException;

    void reStartRecording(int vid, int pid) throws RemoteException;

    void captureStillImage(int vid, int pid, String filePath) throws RemoteException;

    void takePicture(int vid, int pid, IUVCServicePictureCallback callback) throws RemoteException;

    void setFrameCallback(int vid, int pid, IUVCServiceOnFrameAvailable listener, int pixelFormat) throws RemoteException;

    void setRecordStatusCallback(int vid, int pid, IUVCServiceRecordCallback callback) throws RemoteException;

    Size getPreviewSize(int vid, int pid) throws RemoteException;

    List<Size> getSupportedPreviewSizeList(int vid, int pid) throws RemoteException;

    CameraCapability getCameraCapability(int vid, int pid) throws RemoteException;

    int setAutoExposure(int vid, int pid, CameraAeData data) throws RemoteException;

    CameraAeData getAutoExposure(int vid, int pid) throws RemoteException;

    int setConfigCaf(int vid, int pid, CameraAfData data) throws RemoteException;

    int startSaf(int vid, int pid, CameraAfData data) throws RemoteException;

    int startCaf(int vid, int pid) throws RemoteException;

    int stopCaf(int vid, int pid) throws RemoteException;

    int stopAf(int vid, int pid) throws RemoteException;

    int getAntibanding(int vid, int pid) throws RemoteException;

    int setAntibanding(int vid, int pid, int value) throws RemoteException;

    CameraRoi getRoi(int vid, int pid) throws RemoteException;

    int setRoi(int vid, int pid, CameraRoi roi) throws RemoteException;

    int getAe(int vid, int pid) throws RemoteException;

    int setAe(int vid, int pid, int value) throws RemoteException;

    int getAeLock(int vid, int pid) throws RemoteException;

    int setAeLock(int vid, int pid, int value) throws RemoteException;

    int getAfLock(int vid, int pid) throws RemoteException;

    int setAfLock(int vid, int pid, int value) throws RemoteException;

    int getEvBias(int vid, int pid) throws RemoteException;

    int setEvBias(int vid, int pid, int value) throws RemoteException;

    int setEc(int vid, int pid, int value) throws RemoteException;

    int getEc(int vid, int pid) throws RemoteException;

    int setFov(int vid, int pid, int value) throws RemoteException;

    int setVideoPath(int vid, int pid, String videoPath) throws RemoteException;

    int setRecordParameter(int vid, int pid, RecordParameter parameter) throws RemoteException;

    RecordParameter getRecordParameter(int vid, int pid) throws RemoteException;

    CameraExif getExif(int vid, int pid) throws RemoteException;

    void captureScreen(int vid, int pid, String savePath) throws RemoteException;

    void setPreviewDisplay(int vid, int pid, Surface surface) throws RemoteException;

    boolean setAutoFocusCallback(int vid, int pid, IUVCServicesAutoFocusCallback onAutoFocusListener) throws RemoteException;

    void setRecordAudioCallback(int vid, int pid, IUVCServiceRecordAudioCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUVCService {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.camera.IUVCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUVCService asInterface(IBinder binder) {
            return binder == null ? null : (IUVCService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
