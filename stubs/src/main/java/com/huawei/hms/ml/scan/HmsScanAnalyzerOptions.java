/* Stand-in for Huawei ScanKit's HmsScanAnalyzerOptions (not served): which codes a scan looks for (all). */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
