package com.selvovel.glass3.core.lcd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL): progress of mirroring a screen onto the glasses.
 */
public interface ICaptureScreenCallbackAIDL extends IInterface {
    void onPrepare(int serviceId, int displayType) throws RemoteException;

    void onStarted(int serviceId, int displayType, int displayId) throws RemoteException;

    void onStopped(int serviceId, int displayType, int displayId) throws RemoteException;

    void onError(int serviceId, int displayType, int errCode) throws RemoteException;

    abstract class Stub extends Binder implements ICaptureScreenCallbackAIDL {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
