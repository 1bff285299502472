package com.selvovel.glass3.platform;

import android.os.IBinder;
import android.util.SparseArray;

import com.selvovel.glass3.core.camera.client.CameraClient;
import com.selvovel.glass3.core.key.client.KeyEventClient;
import com.selvovel.glass3.core.lcd.client.LCDClient;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;

/**
 * Makes the client of an SDK service for a ParameterHolder type (IGlass3Device.Glass3DeviceClient),
 * one per type, on the binder ServiceConnectionManager holds for it.
 */
public class ClientFactory {
    private static final ClientFactory INSTANCE = new ClientFactory();
    private final SparseArray<IBaseClient> clients = new SparseArray<>();

    public static ClientFactory getInstance() {
        return INSTANCE;
    }

    public synchronized IBaseClient createClient(ParameterHolder holder) throws GlassException {
        IBaseClient client = clients.get(holder.parameterHolderType);
        if (client != null) {
            return client;
        }
        IBinder binder = holder.iBinder != null ? holder.iBinder
                : ServiceConnectionManager.getInstance().getService(holder.parameterHolderType);
        if (binder == null) {
            throw new GlassException(GodApplicationHolder.sContext, ErrorCode.SERVICE_NOT_BIND);
        }
        switch (holder.parameterHolderType) {
            case IGlass3Device.Glass3DeviceClient.CAMERA:
                client = new CameraClient(binder);
                break;
            case IGlass3Device.Glass3DeviceClient.LCD:
                client = new LCDClient(binder);
                break;
            case IGlass3Device.Glass3DeviceClient.KEY:
                client = new KeyEventClient(binder);
                break;
            default:
                throw new GlassException(GodApplicationHolder.sContext, ErrorCode.CLIENT_NOT_FOUND);
        }
        clients.put(holder.parameterHolderType, client);
        return client;
    }

    public synchronized void destroy() {
        for (int i = 0; i < clients.size(); i++) {
            clients.valueAt(i).releaseAll();
        }
        clients.clear();
    }
}
