/* Stand-in for the Baidu trace SDK's ProcessOption (not served): how a queried point is filtered. */
package com.baidu.trace.model;

public class ProcessOption {
    boolean needDenoise;
    int radiusThreshold;

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }

    public int getRadiusThreshold() {
        return radiusThreshold;
    }
}
