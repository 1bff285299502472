package com.selbelia.crm.index;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.IBinder;

import com.blankj.utilcode.util.SPUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.receiver.NetWorkManageReceiver;

import org.greenrobot.eventbus.EventBus;
import org.xk.framework.core.ConnectionsConfiguration;
import org.xk.framework.core.OnlineStoreFactory;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as a new process starts it. Robolectric runs every test in one JVM and keeps static fields
 * between tests, while each test gets a new application and data directory: the caches that outlive
 * an application (preferences handles, the event bus, the location client, the toast, the OData stores, the connectivity receiver) are dropped first, so the app
 * sees this test's data (e.g. it copies its menu and dictionary database again); and the services it
 * binds are there before anything binds them.
 */
public class FreshProcessApplication extends SanyCrmApplication {
    @Override
    public void onCreate() {
        try {
            Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // its main-thread poster may still wait for a message the earlier test's looper dropped
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // the connectivity receiver an earlier test's app registered (a new process registers its own)
            Field network = NetWorkManageReceiver.class.getDeclaredField("receiver");
            network.setAccessible(true);
            network.set(null, null);
            Field screens = NetWorkManageReceiver.class.getDeclaredField("listeners");
            screens.setAccessible(true);
            ((java.util.List<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocationUtils.instance = null;
        ToastTool.instance = null;
        OnlineStoreFactory.templateMap.clear();
        ConnectionsConfiguration.connectionMap.clear();
        // The device's service manager: binding the IM float window (from any thread, at any time) hands out its binder.
        IMFloatWindowService window = Robolectric.buildService(IMFloatWindowService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, IMFloatWindowService.class), window.onBind(null));
        super.onCreate();
    }

    /** A binding an earlier test's app asked for reaches this one's looper without a binder: not this app's. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null) {
            super.onServiceConnected(name, binder);
        }
    }
}
