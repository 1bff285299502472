/*
 * Stand-in for the Baidu trace SDK's LBSTraceClient (native SDK and Baidu's Yingyan server, not served).
 * startTrace/stopTrace and startGather/stopGather answer the listener on the main thread with status 0,
 * as the SDK does on success (gathering needs a started trace: 12002 otherwise).
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Trace trace;
    private boolean gathering;
    private int gatherInterval = 5;
    private int packInterval = 30;
    private OnCustomAttributeListener attributeListener;

    public LBSTraceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        attributeListener = listener;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        this.trace = trace;
        main.post(() -> listener.onStartTraceCallback(0, "success"));
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        this.trace = null;
        gathering = false;
        main.post(() -> listener.onStopTraceCallback(0, "success"));
    }

    public void startGather(OnTraceListener listener) {
        boolean started = trace != null;
        gathering = started;
        main.post(() -> listener.onStartGatherCallback(started ? 0 : 12002, started ? "success" : "trace not started"));
    }

    public void stopGather(OnTraceListener listener) {
        gathering = false;
        main.post(() -> listener.onStopGatherCallback(0, "success"));
    }

    public void stopRealTimeLoc() {
    }

    public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
    }

    public void queryRealTimeLoc(LocRequest request, OnEntityListener listener) {
    }
}
