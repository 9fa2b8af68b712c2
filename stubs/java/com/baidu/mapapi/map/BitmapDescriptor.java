// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker icon. Here it
// holds the view itself, which the MapView shows, instead of a bitmap drawn from it.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
