/*
 * Holds one community's id, name, count and Baidu map coordinate.
 */
package com.misavo.jatxapp.Dto;

import com.baidu.mapapi.model.LatLng;

public class MapCommunityDto {
    public int id;
    public String name;
    public int count;
    public LatLng communityLatLng;
}
