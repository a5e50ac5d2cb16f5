// Plain stand-in for Baidu's location SDK (which can't be had here): the request settings.
package com.baidu.location;

public class LocationClientOption {
    /**
     * openGps and coorType are never read here; Baidu applies coorType to returned coordinates.
     */
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
