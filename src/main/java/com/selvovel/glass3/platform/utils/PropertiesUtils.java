/*
 * Loads Properties from files bundled in the app's assets, closing each stream through
 * try-with-resources. The two overloads differ on failure: the one reading the fixed asset
 * "sdkConfig" still returns its Properties object, while the named one logs and returns null, so
 * its callers must check for null.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.selvovel.android.library.common.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
    private static final String TAG = PropertiesUtils.class.getSimpleName();

    public static Properties getProperties(Context context){
        Properties prop = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open("sdkConfig")) {
                prop.load(inputStream);
            }
        } catch (Exception e) {
            // The object is returned anyway, either empty or holding the entries loaded before the
            // error.
            e.printStackTrace();
        }
        return prop;
    }

    public static Properties getProperties(Context context,String propertiesName){
        Properties prop = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            try (InputStream inputStream = assetManager.open(propertiesName)) {
                prop.load(inputStream);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e);
            prop = null;
        }
        return prop;
    }
}
