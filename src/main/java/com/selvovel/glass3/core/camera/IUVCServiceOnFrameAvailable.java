package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder interface (from the SDK's AIDL) of a frame listener: the shared memory the frames are written to is
 * handed over once, then each new frame in it is announced.
 */
public interface IUVCServiceOnFrameAvailable extends IInterface {
    void onFrameCreated(SharedMemoryDescriptor descriptor, int buffSize) throws RemoteException;

    void onFrameAvailable() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceOnFrameAvailable {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
