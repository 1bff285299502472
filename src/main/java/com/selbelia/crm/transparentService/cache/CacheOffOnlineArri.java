/*
 * Keeps an offline cache of OfflineArriModel objects in one private SharedPreferences file. Each
 * model is stored as a Gson JSON string, keyed by its order id. Saving and removing write
 * asynchronously through apply. getOfflineInfo reads one entry, and getCacheOffLineModel rebuilds
 * every entry. Saving again under the same order id replaces the earlier entry.
 */
package com.selbelia.crm.transparentService.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbelia.crm.transparentService.ui.model.OfflineArriModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheOffOnlineArri {
    /**
     * Name of the preferences file; every method opens this same file, so all entries share one
     * key space.
     */
    public static final String CACHE_OFF_ONLINE_ARRI = "CACHE_OFF_ONLINE_ARRI";

    public static List<OfflineArriModel> getCacheOffLineModel(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(CACHE_OFF_ONLINE_ARRI, Context.MODE_PRIVATE);

        Map<String, ?> listCache = myPrefs.getAll();
        List<OfflineArriModel> listModelCache = new ArrayList<>();

        for (Map.Entry<String, ?> cache : listCache.entrySet()) {
            // Every value is cast to String; a non-String value put into this file by other code
            // would make the cast throw.
            String json = (String) cache.getValue();
            Gson gson = new Gson();
            OfflineArriModel model = gson.fromJson(json, OfflineArriModel.class);
            // The list follows the map's iteration order, not save order, so callers should not
            // rely on its ordering.
            listModelCache.add(model);
        }
        return listModelCache;
    }

    public static void cacheOffLineInfo(Context context, OfflineArriModel model) {

        SharedPreferences myPrefs = context.getSharedPreferences(CACHE_OFF_ONLINE_ARRI, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(model);
        // The key comes from the nested service overview, so a model whose getServiceOverviewModel
        // returns null throws here.
        prefsEditor.putString(model.getServiceOverviewModel().getOrderId(), json);
        prefsEditor.apply();
    }

    public static void removeOfflineInfo(Context context, String orderId) {
        SharedPreferences myPrefs = context.getSharedPreferences(CACHE_OFF_ONLINE_ARRI, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.remove(orderId);
        prefsEditor.apply();
    }

    public static OfflineArriModel getOfflineInfo(Context context, String orderId) {

        SharedPreferences myPrefs = context.getSharedPreferences(CACHE_OFF_ONLINE_ARRI, Context.MODE_PRIVATE);

        String json = myPrefs.getString(orderId, "");
        // A missing key falls back to the empty default, so both an absent entry and an empty one
        // return null.
        if (TextUtils.isEmpty(json)) {

            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, OfflineArriModel.class);
    }
}
