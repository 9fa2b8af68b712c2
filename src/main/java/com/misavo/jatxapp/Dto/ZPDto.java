/*
 * Serializable job record; ZPAdapter shows only position, count and datetime, and every other
 * field is a plain string.
 */
package com.misavo.jatxapp.Dto;

import java.io.Serializable;

public class ZPDto implements Serializable {
    public int id;
    public String position;
    public int count;
    public String datetime;
    public String demand;
    public String duty;
    public String education;
    public String jobyear;
    public String money;
    public String needinfo;
    public String sex;
    public String age;
    public String type;
}
