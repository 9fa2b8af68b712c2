/*
 * Serializable record of one property listing, read by LPAdapter for full rows and by
 * HouseDicAdapter for short lines under an entry. LPAdapter calls type.equals, so type must be set
 * before a record reaches it.
 */
package com.misavo.jatxapp.Dto;

import java.io.Serializable;

public class LPDto implements Serializable {
    public int id;
    public String title;
    public String type;
    public double buildArea;
    /**
     * Shown with a 万 suffix in HouseDicAdapter and as a bare number in LPAdapter.
     */
    public int price;
    public int seenum;
    public int average;
    public String photo;
    public String purpose;
    public int shi;
    public int ting;
    public int wei;
    public int floor;
    public int topfloor;
    public String fitment;
    public String address;
    public String re1;
    public String disname;
    public String direction;
    public String build_structure;
    public String house_prop;
    public String publish_time;
    public String build_year;
    public String contract_code;
    public String unit;
}
