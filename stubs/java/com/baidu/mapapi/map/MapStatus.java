// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus): the zoom level and centre of
// the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final float zoom;
    public final LatLng target;

    MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
