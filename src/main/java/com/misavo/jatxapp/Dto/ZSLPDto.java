/*
 * Serializable building-project record read by ZSAdapter, which uses lpname, lpadress, seenum,
 * averagePrice, type and photo. ZSAdapter calls replace on type without a null check, so type must
 * be set; photo may be null or empty.
 */
package com.misavo.jatxapp.Dto;

import java.io.Serializable;

public class ZSLPDto implements Serializable {
    public String lpname;
    public String lpadress;
    public String plotRatio;
    public String greening_rate;
    public String inTime;
    public String kpTime;
    public String developers;
    public String property_company;
    public String frame_structure;
    public String buildArea;
    public int carport;
    public String area;
    public String photo;
    /**
     * ZSAdapter turns each full-width comma here into a space before showing it.
     */
    public String type;
    public int averagePrice;
    public String property;
    public int seenum;
    public String fitment;
    public String peripheralsupporting;
    public String jzxs;
    public String lp_info;
    public String ts;
    public String tel;
    public int lpid;
    public int idIndex;
}
