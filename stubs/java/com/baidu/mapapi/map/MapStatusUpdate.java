// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of zoom and/or
// centre, applied to the current MapStatus by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    /** New zoom, or null to keep the current one. */
    private final Float zoom;
    /** New centre, or null to keep the current one. */
    private final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(zoom != null ? zoom : current.zoom, target != null ? target : current.target);
    }
}
