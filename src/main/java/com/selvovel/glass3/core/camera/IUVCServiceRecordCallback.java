package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL) of a recording's status.
 */
public interface IUVCServiceRecordCallback extends IInterface {
    void onRecordPrepared() throws RemoteException;

    void onRecordStopped() throws RemoteException;

    void onRecordError(int code) throws RemoteException;

    void onRecordPaused() throws RemoteException;

    void onRecordResume() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
