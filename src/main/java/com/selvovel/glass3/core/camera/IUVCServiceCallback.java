package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL) through which the camera service reports a client's camera opened,
 * closed, connected (previewing), disconnected, or an error code.
 */
public interface IUVCServiceCallback extends IInterface {
    int getServiceId() throws RemoteException;

    void onOpened() throws RemoteException;

    void onClosed() throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onError(int code) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
