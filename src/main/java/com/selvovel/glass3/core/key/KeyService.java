package com.selvovel.glass3.core.key;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glass3.library.key.Key;
import com.selvovel.glxss.common.service.BaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's key service (binder IKeyServiceAIDL): opens the key driver of a glasses device and
 * passes each key change to the listeners registered for it.
 */
public class KeyService extends BaseService {
    private static final String TAG = KeyService.class.getSimpleName();
    private final SparseArray<Key> keys = new SparseArray<>();
    private final SparseArray<List<IKeyEventListener>> listeners = new SparseArray<>();
    private int lastServiceId;

    private final IKeyServiceAIDL.Stub binder = new IKeyServiceAIDL.Stub() {
        @Override
        public int open(UsbDevice device) {
            synchronized (keys) {
                final int serviceId = ++lastServiceId;
                final List<IKeyEventListener> registered = new CopyOnWriteArrayList<>();
                Key key = new Key(device);
                key.setKeyListener((code, value) -> {
                    for (IKeyEventListener listener : registered) {
                        try {
                            listener.onKeyChanged(code, value);
                        } catch (RemoteException e) {
                            LogUtil.w(TAG, e);
                        }
                    }
                });
                keys.put(serviceId, key);
                listeners.put(serviceId, registered);
                return serviceId;
            }
        }

        @Override
        public boolean registerKeyEventLister(int serviceId, IKeyEventListener listener) {
            synchronized (keys) {
                List<IKeyEventListener> registered = listeners.get(serviceId);
                return registered != null && registered.add(listener);
            }
        }

        @Override
        public boolean unregisterKeyEventListener(int serviceId, IKeyEventListener listener) {
            synchronized (keys) {
                List<IKeyEventListener> registered = listeners.get(serviceId);
                return registered != null && registered.remove(listener);
            }
        }

        @Override
        public void release(int serviceId) {
            synchronized (keys) {
                Key key = keys.get(serviceId);
                if (key != null) {
                    key.close();
                    keys.remove(serviceId);
                    listeners.remove(serviceId);
                }
            }
        }

        @Override
        public void releaseAll() {
            synchronized (keys) {
                for (int i = 0; i < keys.size(); i++) {
                    keys.valueAt(i).close();
                }
                keys.clear();
                listeners.clear();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            binder.releaseAll();
        } catch (RemoteException e) {
            LogUtil.w(TAG, e);
        }
        super.onDestroy();
    }
}
