/*
 * Opens key-event sessions on a remote key service and caches one GlassKeyEvent per device id.
 * getGlassKeyEvent checks its input and the binder, then openDevice returns the cached session
 * while its service id is non-zero, or opens the USB device on the service and caches the new
 * session. The release methods drop cache entries and release sessions; releaseAll also drops the
 * service.
 */
package com.selvovel.glass3.core.key.client;

import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;

public class KeyEventClient implements IKeyEventClient {
    private static final String TAG = KeyEventClient.class.getSimpleName();
    private IKeyServiceAIDL keyService;
    private SparseArray<IDeviceAbility> devices = new SparseArray<>();

    public KeyEventClient(IBinder binder) {
        // Construction fails with an unchecked exception unless the binder is alive, so keyService
        // starts non-null.
        if (binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(TAG + " can't find AIDL");
        }
        keyService = IKeyServiceAIDL.Stub.asInterface(binder);
        devices.clear();
    }

    @Override
    public IGlassKeyEvent getGlassKeyEvent(IGlassDevice device) throws BaseException {
        if (device == null) {
            throw new BaseException(-2,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            throw new BaseException(-305,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -305));
        }
        GlassKeyEvent keyEvent = openDevice(device.getDeviceId(), device.getUsbDevice());
        if (keyEvent == null) {
            throw new BaseException(-304,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -304));
        }
        return keyEvent;

    }

    private GlassKeyEvent openDevice(int deviceId, UsbDevice usbDevice) {
        if (keyService == null || !keyService.asBinder().isBinderAlive()) {
            return null;
        }
        GlassKeyEvent keyEvent = null;
        IDeviceAbility ability = devices.get(deviceId);
        // A cached session is reused only while its id is non-zero; after GlassKeyEvent.release
        // zeroes it, a fresh session replaces it under the same device id. The cast holds because
        // only openDevice stores entries.
        if (ability != null && ability.getServiceId() != 0) {
            keyEvent = (GlassKeyEvent) ability;
        } else {
            try {
                int service = keyService.open(usbDevice);
                // An id of 0 from open means no session: nothing is cached and null is returned,
                // which getGlassKeyEvent reports as -304.
                if (service != 0) {
                    keyEvent = new GlassKeyEvent(service, keyService);
                    devices.put(deviceId, keyEvent);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "open:", e);
            }
        }
        return keyEvent;
    }

    @Override
    public void release(int keyEventId, IDeviceAbility keyEvent) {
        if (keyEvent == null) {
            LogUtil.w(TAG, "keyEvent is null");
            return;
        }
        devices.remove(keyEventId);
        keyEvent.release();
    }

    @Override
    public void releaseDevice(int devId) {
        IDeviceAbility ability = devices.get(devId);
        // An unknown id yields null, which release only logs.
        release(devId, ability);
    }

    @Override
    public void releaseAll() {
        if (keyService != null && keyService.asBinder().isBinderAlive()) {
            try {
                keyService.releaseAll();
                // The reference is dropped only when the remote call succeeds; afterwards
                // getGlassKeyEvent throws -305. The cache is cleared either way, without releasing
                // the cached sessions one by one.
                keyService = null;
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }
        devices.clear();
    }

}
