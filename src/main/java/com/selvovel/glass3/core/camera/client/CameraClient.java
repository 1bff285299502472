package com.selvovel.glass3.core.camera.client;

import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;

/**
 * Client of the camera service: opens the camera of a glasses device, one CameraDevice per
 * device while it stays open.
 */
public class CameraClient implements ICameraClient {
    private static final String TAG = CameraClient.class.getSimpleName();

    private final SparseArray<IDeviceAbility> abilities = new SparseArray<>();
    private final IUVCService service;

    public CameraClient(IBinder binder) {
        if (binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(TAG + " can't find AIDL");
        }
        service = IUVCService.Stub.asInterface(binder);
    }

    @Override
    public synchronized ICameraDevice openCamera(IGlassDevice device, CameraStatusListener listener) throws BaseException {
        if (device == null) {
            throw new BaseException(ResultCode.ERROR_INVALID_PARAM,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, ResultCode.ERROR_INVALID_PARAM));
        }
        IDeviceAbility ability = abilities.get(device.getDeviceId());
        if (ability != null && ability.getServiceId() != 0) {
            return (ICameraDevice) ability;
        }
        CameraDevice cameraDevice = new CameraDevice(GodApplicationHolder.sContext, device.getDeviceId(),
                device.getDeviceId(), service, listener);
        try {
            int serviceId = service.open(Process.myPid(), device.getUsbDevice(), cameraDevice);
            if (serviceId == 0) {
                throw new CameraException(ResultCode.CAMERA_ERROR_NOT_CREATED,
                        ResultCode.getErrorMessage(GodApplicationHolder.sContext, ResultCode.CAMERA_ERROR_NOT_CREATED));
            }
            cameraDevice.setServiceId(serviceId);
        } catch (RemoteException e) {
            throw new CameraException(ResultCode.CAMERA_ERROR_NOT_CREATED, e);
        }
        abilities.put(device.getDeviceId(), cameraDevice);
        return cameraDevice;
    }

    @Override
    public synchronized void release(int deviceId, IDeviceAbility ability) {
        if (ability == null) {
            return;
        }
        abilities.remove(deviceId);
        ability.release();
    }

    @Override
    public void releaseDevice(int deviceId) {
        release(deviceId, abilities.get(deviceId));
    }

    @Override
    public synchronized void releaseAll() {
        try {
            service.releaseAll();
        } catch (RemoteException e) {
            LogUtil.e(TAG, "releaseAll:", e);
        }
        abilities.clear();
    }
}
