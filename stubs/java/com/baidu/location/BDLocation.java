// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a position delivered by
// LocationClient, taken as the device reports it (no coordinate conversion).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
