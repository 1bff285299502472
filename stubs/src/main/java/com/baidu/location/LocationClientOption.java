/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the request settings, kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** "all" asks for the address as well. */
    public void setAddrType(String addrType) {
        needAddress = "all".equals(addrType);
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
