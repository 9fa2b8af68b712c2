/*
 * Holds an x/y coordinate pair and a total count.
 */
package com.misavo.jatxapp.Dto;

public class MapDto {
    public double Mapx;
    public double Mapy;
    public int total;
}
