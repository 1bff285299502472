/* Stand-in for the Baidu trace SDK's LBSTraceService (not served): the service the SDK runs while tracing. */
package com.baidu.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LBSTraceService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
