// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a marker on the map, shown as its
// icon view inside the MapView.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    private final Bundle extraInfo;
    /** The icon view shown on the MapView, or null when the marker has no icon. */
    final View view;

    Marker(LatLng position, Bundle extraInfo, View view) {
        this.position = position;
        this.extraInfo = extraInfo;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
