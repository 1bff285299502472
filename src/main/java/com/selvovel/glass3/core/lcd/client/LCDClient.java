/*
 * Entry point that binds to the remote LCD service and hands out one GlassDisplay per device id.
 * getGlassDisplay checks the device, the overlay permission and service liveness, and raises each
 * failure as a BaseException with a ResultCode message. It then reuses a cached display whose
 * service id is still nonzero, or opens a new session. The release methods remove a cache entry
 * and release that display, while releaseAll asks the service to release everything and empties
 * the cache.
 */
package com.selvovel.glass3.core.lcd.client;

import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.SparseArray;

import com.selvovel.glass3.core.lcd.ILCDServiceAIDL;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;

/**
 * LCD 功能集成
 *
 */
public class LCDClient implements ILCDClient {

    private static final String TAG = LCDClient.class.getSimpleName();

    /**
     * Cache keyed by device id; openDisplay fills it only with GlassDisplay instances, which is
     * why it can cast entries back.
     */
    private SparseArray<IDeviceAbility> abilities = new SparseArray<>();

    private ILCDServiceAIDL service;

    public LCDClient(IBinder binder) {
        // A missing or dead binder makes construction fail at once, so service is non-null
        // afterwards.
        if (binder == null || !binder.isBinderAlive()) {
            throw new RuntimeException(TAG + " can't find AIDL");
        }
        service = ILCDServiceAIDL.Stub.asInterface(binder);
        abilities.clear();
    }

    @Override
    public IGlassDisplay getGlassDisplay(IGlassDevice device) throws BaseException {

        if(device == null) {
            throw new BaseException(-2,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -2));
        }

        // open presentation 只需要 >= 23 SDK 判断是否已经授予悬浮窗权限，否则直接报错退出
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the shared context in GodApplicationHolder rather than one supplied by the
            // caller.
            if(!Settings.canDrawOverlays(GodApplicationHolder.sContext)) {
                throw new BaseException(-912,
                        ResultCode.getErrorMessage(GodApplicationHolder.sContext, -912));
            }
        }

        if(service == null || !service.asBinder().isBinderAlive()) {
            throw new BaseException(-105,
                    ResultCode.getErrorMessage(GodApplicationHolder.sContext, -105));
        }

        GlassDisplay glassDisplay = openDisplay(device.getDeviceId(), device.getUsbDevice());
        if(glassDisplay == null) {
            throw new BaseException(-104, ResultCode.getErrorMessage(GodApplicationHolder.sContext, -104));
        }
        return glassDisplay;
    }


    private GlassDisplay openDisplay(int deviceId, UsbDevice device) {
        if (service != null && service.asBinder().isBinderAlive()) {
            GlassDisplay display = null;
            IDeviceAbility ability = abilities.get(deviceId);
            // A cached display is reused only while its service id is nonzero. After release it
            // reports 0, so the device is opened again and the new display replaces the entry.
            if (ability != null && ability.getServiceId() != 0) {
                display = (GlassDisplay) ability;
            } else {
                try {
                    // The service returns 0 when it cannot open the device; nothing is cached, and
                    // the null result makes getGlassDisplay throw -104.
                    int serviceId = service.open(device);
                    if (serviceId != 0) {
                        display = new GlassDisplay(serviceId, service);
                        abilities.put(deviceId, display);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "open:", e);
                }
            }
            return display;
        }

        return null;
    }

    @Override
    public void release(int deviceId, IDeviceAbility ability) {
        if(ability == null) {
            LogUtil.w(TAG, "Display is null");
            return;
        }
        // The entry is removed before the ability releases itself, so a later lookup opens a fresh
        // session.
        abilities.remove(deviceId);
        ability.release();
    }

    @Override
    public void releaseDevice(int deviceId) {
        // A device with no cached display passes null, which release logs and ignores.
        release(deviceId, abilities.get(deviceId));
    }

    @Override
    public void releaseAll() {
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                service.releaseAll();
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }
        // Only the cache is emptied here; the displays it held do not get their own release calls.
        abilities.clear();
    }

}
