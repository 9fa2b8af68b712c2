// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the options of a
// LocationClient. Only the scan span changes what this stand-in does; the other settings are
// accepted and have no effect, since the position comes from Android's LocationManager as is.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    /** Milliseconds between deliveries; below 1000 the position is delivered once. */
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDirect) {
    }
}
