/*
 * Serializable record of one housing-dictionary entry: text fields, integer counts and picture
 * URLs, plus its own list of listing records. That list starts empty rather than null, so
 * HouseDicAdapter can loop over lpDtos without a null check.
 */
package com.misavo.jatxapp.Dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseDicDto implements Serializable {
    public int id;
    public String name;
    public String address;
    public String developers;
    public String market;
    public String mating;
    public String wycompany;
    public String wyf;
    public String lhl;
    public String year;
    public String zdarea;
    public String jzarea;
    public String rjl;
    public String showpic;
    public int dicCount;
    public int carport;
    public int solidnum;
    public int rentnum;
    /**
     * HouseDicAdapter splits this on ';' and shows only the first piece.
     */
    public String sjtpic;
    public String hospital;
    public String school;
    public String traffic;
    public String households;
    public String description;
    public String sharePic;
    public int buildnum;

    public List<LPDto> lpDtos = new ArrayList<>();
}
