// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): the map's gesture settings.
// The app only fetches it, so it has no members here.
package com.baidu.mapapi.map;

public class UiSettings {
}
