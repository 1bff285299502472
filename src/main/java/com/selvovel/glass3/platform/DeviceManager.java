/*
 * Wraps the platform AIDL service for a single device id. The constructor turns a live binder into
 * the service proxy, and each query or command forwards that id to the service. Remote failures
 * are caught per call and turned into fallback results (null, -1, false, or an onFail(-1)
 * callback) instead of being thrown. The IBaseClient release hooks all funnel into release(), and
 * releaseAll also drops the proxy.
 */
package com.selvovel.glass3.platform;

import android.os.IBinder;
import android.os.RemoteException;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.android.library.common.utils.LogUtil;

public class DeviceManager implements IBaseClient {

    private static final String logTag = "DeviceManager";

    /**
     * Rejects a null or already-dead binder with IllegalArgumentException, so every constructed
     * instance starts with a live binder behind its proxy.
     */
    protected DeviceManager(int deviceId,IBinder iBinder) {
        if (iBinder == null || !iBinder.isBinderAlive()){
            throw new IllegalArgumentException("Parameter iBinder cannot be null or dead");
        }
        this.deviceId = deviceId;
        service = IPlatformServiceAIDL.Stub.asInterface(iBinder);
    }

    private IPlatformServiceAIDL service;
    private int deviceId;

    /**
     * Yields null when the remote call throws RemoteException, so callers must handle a null
     * result.
     */
    protected FirmwareInfo getFirmwareInfo(){
        FirmwareInfo info = null;
        try {
            info = service.getFirmwareInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }
    protected byte[] getCustomFields(){
        try {
            return service.getSNInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Passes through the service's return code; -1 means the remote call itself failed.
     */
    protected int writeCustomFields(byte[] data){
        try {
            return service.setSNInfo(deviceId, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }
    protected DeviceInfo getDeviceInfo(){
        try {
            return service.getDeviceInfo(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDeviceId(){
        return this.deviceId;
    }

    /**
     * Starts the update over the binder and forwards the service's reports to callback. The stub
     * methods may run on a binder thread, so callers that touch UI must switch threads. A dead
     * binder or a RemoteException reports onFail(-1) immediately on the calling thread.
     */
    protected void setUpdateFirmWareCallback(final UpdateFirmWareCallBack callback){
        if (service.asBinder().isBinderAlive()){

            try {
                service.updateFirmWare(this.deviceId, new IUpdateFirmWareListener.Stub() {
                    @Override
                    public void onSuccess() throws RemoteException {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int error) throws RemoteException {
                        LogUtil.e("update error code:"+error);
                        callback.onFail(error);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.onFail(-1);
            }
        }else {
            callback.onFail(-1);
        }


    }

    protected void release(){
        if (service != null && service.asBinder().isBinderAlive()){
            try {
                service.release(this.deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    protected interface UpdateFirmWareCallBack{
        void onSuccess();
        void onFail(int error);
    }

    /**
     * All three IBaseClient release hooks ignore their arguments and release only this instance's
     * device id.
     */
    @Override
    public void release(int i, IDeviceAbility iDeviceAbility) {
         release();
    }

    @Override
    public void releaseDevice(int i) {
        release();
    }

    @Override
    public void releaseAll() {
        // Nulls service after releasing, so a repeated releaseAll does nothing.
        if (service != null){
            release();
            service = null;
        }
    }

    /**
     * 使能或关闭SDK内部的回声消除。
     *
     * @param isOn true开启，false关闭
     * @return true，成功。 false,失败
     */
    public boolean setAudioEchoCancelation(boolean isOn) {
        // Stays false when the service is gone, the binder is dead or the remote call throws; the
        // RemoteException is swallowed without logging.
        boolean ret = false;
        if (service != null && service.asBinder().isBinderAlive()) {
            try {
                ret =service.setAudioEchoCancelation(deviceId,isOn);
            } catch (RemoteException e) {
            }
        }
        return ret;
    }
}
