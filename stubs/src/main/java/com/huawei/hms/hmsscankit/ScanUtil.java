/*
 * Stand-in for Huawei ScanKit's ScanUtil (HMS Core, a camera service, not served): startScan asks the
 * system's scanner (action com.huawei.hms.scankit.SCAN) for a result; what the camera reads comes
 * back as a HmsScan under "SCAN_RESULT".
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String ACTION_SCAN = "com.huawei.hms.scankit.SCAN";
    public static final String RESULT = "SCAN_RESULT";

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
        return 0;
    }
}
