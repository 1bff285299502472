package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder interface (from the SDK's AIDL) of a recording's audio: the shared memory its blocks are written
 * to, then the length of each new block.
 */
public interface IUVCServiceRecordAudioCallback extends IInterface {
    void onAudioDataCreate(SharedMemoryDescriptor descriptor, int bufferSize) throws RemoteException;

    void onAudioDataAvailable(int dataLength) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordAudioCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
