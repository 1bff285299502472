package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL): the platform service's answer to onConnect, the glasses'
 * firmware version once they are set up, or an ErrorCode.
 */
public interface IDeviceConnectListener extends IInterface {
    void onDeviceConnected(long deviceId) throws RemoteException;

    void onDeviceConnectedEorr(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceConnectListener {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IDeviceConnectListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * As across processes, the caller gets a proxy that hands each call to the listener.
         */
        public static IDeviceConnectListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IDeviceConnectListener local = (IDeviceConnectListener) binder.queryLocalInterface(DESCRIPTOR);
            return new IDeviceConnectListener() {
                @Override
                public void onDeviceConnected(long deviceId) throws RemoteException {
                    local.onDeviceConnected(deviceId);
                }

                @Override
                public void onDeviceConnectedEorr(int errorCode) throws RemoteException {
                    local.onDeviceConnectedEorr(errorCode);
                }

                @Override
                public IBinder asBinder() {
                    return local.asBinder();
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
