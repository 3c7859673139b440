/*
 * Holds one record of eight String fields and three int counters. Each String getter maps null to
 * an empty string, so callers can use the values without null checks. The int fields read 0 until
 * they are set.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;

public class DynamicBean implements Serializable {

    private String nc;
    private String cdi_id;
    private String cdi_name;
    private String xm;
    private String cdi_time;
    private String txdz;
    private String cdi_content;
    private String cdi_url;
    /**
     * Stored as an int rather than a boolean; this class attaches no meaning to its values.
     */
    private int sfdz;
    /**
     * The setters store any int, including negatives, and changing one counter does not adjust any
     * other field.
     */
    private int dz_num;
    private int pl_num;

    public String getNc() {
        return nc==null?"":nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getCdi_id() {
        return cdi_id==null?"":cdi_id;
    }

    public void setCdi_id(String cdi_id) {
        this.cdi_id = cdi_id;
    }

    public String getCdi_name() {
        return cdi_name==null?"":cdi_name;
    }

    public void setCdi_name(String cdi_name) {
        this.cdi_name = cdi_name;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getCdi_time() {
        return cdi_time==null?"":cdi_time;
    }

    public void setCdi_time(String cdi_time) {
        this.cdi_time = cdi_time;
    }

    public String getTxdz() {
        return txdz==null?"":txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getCdi_content() {
        return cdi_content==null?"":cdi_content;
    }

    public void setCdi_content(String cdi_content) {
        this.cdi_content = cdi_content;
    }

    /**
     * Returns an empty string for a missing value, so an isEmpty check rather than a null check
     * tells whether one was set.
     */
    public String getCdi_url() {
        return cdi_url==null?"":cdi_url;
    }

    public void setCdi_url(String cdi_url) {
        this.cdi_url = cdi_url;
    }

    public int getSfdz() {
        return sfdz;
    }

    public void setSfdz(int sfdz) {
        this.sfdz = sfdz;
    }

    public int getDz_num() {
        return dz_num;
    }

    public void setDz_num(int dz_num) {
        this.dz_num = dz_num;
    }

    public int getPl_num() {
        return pl_num;
    }

    public void setPl_num(int pl_num) {
        this.pl_num = pl_num;
    }
}
