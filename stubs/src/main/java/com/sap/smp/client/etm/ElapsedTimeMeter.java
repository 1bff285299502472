/*
 * Stand-in for the SAP Mobile Platform client SDK's elapsed-time meter (com.sap.smp.client.etm), which
 * is not published anywhere this build can fetch. Measures named intervals and logs their duration.
 */
package com.sap.smp.client.etm;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ElapsedTimeMeter {
    private static final String TAG = "ElapsedTimeMeter";
    private static final ElapsedTimeMeter INSTANCE = new ElapsedTimeMeter();

    private final Map<String, Long> started = new ConcurrentHashMap<>();
    private final Map<String, String> descriptions = new ConcurrentHashMap<>();

    private ElapsedTimeMeter() {
    }

    public static ElapsedTimeMeter getInstance() {
        return INSTANCE;
    }

    public void start(String id, String description, boolean nested) {
        started.put(id, System.nanoTime());
        descriptions.put(id, description);
    }

    public void stop(String id) {
        Long start = started.remove(id);
        if (start != null) {
            Log.d(TAG, descriptions.remove(id) + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}
