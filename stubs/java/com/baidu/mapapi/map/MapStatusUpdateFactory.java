// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory): builds the map
// status updates the app animates to.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(zoom, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(zoom, latLng);
    }
}
