// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): what BaiduMap.addOverlay returns.
// Marker is the only kind here.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
