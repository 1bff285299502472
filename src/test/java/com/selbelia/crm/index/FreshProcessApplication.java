package com.selbelia.crm.index;

import com.blankj.utilcode.util.SPUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as a new process starts it. Robolectric runs every test in one JVM and keeps static fields
 * between tests, while each test gets a new application and data directory: the caches that outlive
 * an application (preferences handles, the location client, the toast) are dropped first, so the app
 * sees this test's data (e.g. it copies its menu and dictionary database again).
 */
public class FreshProcessApplication extends SanyCrmApplication {
    @Override
    public void onCreate() {
        try {
            Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocationUtils.instance = null;
        ToastTool.instance = null;
        super.onCreate();
    }
}
