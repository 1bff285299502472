package com.selvovel.glass3.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvovel.android.library.common.utils.LogUtil;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds the SDK's services and keeps their binders, each under its number: 1 platform, 2 camera,
 * 3 display, 5 keys (a service the app doesn't hold is skipped; the sensor and AI services, 4 and
 * 6, have no client here). Its listeners
 * hear true once every bound service is connected, and false when one is lost.
 */
public class ServiceConnectionManager {
    private static final String TAG = ServiceConnectionManager.class.getSimpleName();
    private static final String[][] SERVICES = {
            {"platform_1", "com.selvovel.glass3.platform.service.SelvoVelPlatformService"},
            {"camera_2", "com.selvovel.glass3.core.camera.UVCService", "com.selvovel.glass3.core.camera.IUVCService"},
            {"lcd_3", "com.selvovel.glass3.core.lcd.LCDService"},
            {"key_5", "com.selvovel.glass3.core.key.KeyService"},
    };
    private static final ServiceConnectionManager INSTANCE = new ServiceConnectionManager();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final Map<String, IBinder> binders = new ConcurrentHashMap<>();
    private final Map<String, ServiceConnection> connections = new ConcurrentHashMap<>();
    private Context context;
    private boolean connected;

    public static ServiceConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context;
        for (String[] service : SERVICES) {
            final String key = service[0];
            Class<?> serviceClass;
            try {
                serviceClass = Class.forName(service[1]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    if (binder == null) {
                        LogUtil.w(TAG, key + " gave no binder");
                        return;
                    }
                    binders.put(key, binder);
                    update();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    binders.remove(key);
                    update();
                }
            };
            // The camera service answers only an intent whose action names its interface.
            Intent intent = new Intent(context, serviceClass).setAction(service.length > 2 ? service[2] : null);
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                connections.put(key, connection);
            }
        }
    }

    private synchronized void update() {
        boolean now = !connections.isEmpty() && binders.keySet().containsAll(connections.keySet());
        if (now != connected) {
            connected = now;
            changeSupport.firePropertyChange("serviceConnected", !now, now);
        }
    }

    public void addServiceConnectListener(IServiceConnectListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /**
     * The binder of service number serviceId, null while it isn't connected.
     */
    public IBinder getService(int serviceId) {
        for (Map.Entry<String, IBinder> entry : binders.entrySet()) {
            if (entry.getKey().endsWith("_" + serviceId)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Keys ("name_number") of the connected services.
     */
    public List<String> getServiceKey() {
        return new ArrayList<>(binders.keySet());
    }

    public synchronized void destroy() {
        for (ServiceConnection connection : connections.values()) {
            context.unbindService(connection);
        }
        connections.clear();
        binders.clear();
        update();
        for (java.beans.PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }
}
