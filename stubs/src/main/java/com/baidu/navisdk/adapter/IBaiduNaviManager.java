/* Stand-in for the Baidu navigation SDK's IBaiduNaviManager (not served): starts the engine. */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IBaiduNaviManager {
    private boolean inited;

    public interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    public boolean isInited() {
        return inited;
    }

    /** Starts the engine; the listener hears initStart, then initSuccess, on the main thread. */
    public void init(Context context, String sdcardPath, String appFolderName, INaviInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.initStart();
            inited = true;
            listener.onAuthResult(0, "success");
            listener.initSuccess();
        });
    }

    public void stopLocationMonitor() {
    }
}
