// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): what BaiduMap.addOverlay
// takes. MarkerOptions is the only kind here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
