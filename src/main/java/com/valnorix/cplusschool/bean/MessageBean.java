/*
 * Holds one record of eight strings and one int under upper-case field names, with getters and
 * setters whose names keep those field names unchanged. Only getBZ substitutes an empty string for
 * null; every other getter returns what was stored, which is null for an unset string and 0 for
 * OUT_AIID.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * CPlusSchool
 * 消息实体类
 */
public class MessageBean implements Serializable {
    /**
     * The time value is kept as text; nothing in this class parses it or checks its format.
     */
    private String OUT_PWBCREATETIME;
    private String OUT_REMIND;
    private String OUT_SDSCODE;
    private int OUT_AIID;
    private String OUT_PWBID;
    private String OUT_AINAME;
    private String OUT_YHBH;
    private String OUT_URL;
    private String BZ;

    public String getOUT_PWBCREATETIME() {
        return OUT_PWBCREATETIME;
    }

    public void setOUT_PWBCREATETIME(String OUT_PWBCREATETIME) {
        this.OUT_PWBCREATETIME = OUT_PWBCREATETIME;
    }

    public String getOUT_REMIND() {
        return OUT_REMIND;
    }

    public void setOUT_REMIND(String OUT_REMIND) {
        this.OUT_REMIND = OUT_REMIND;
    }

    public String getOUT_SDSCODE() {
        return OUT_SDSCODE;
    }

    public void setOUT_SDSCODE(String OUT_SDSCODE) {
        this.OUT_SDSCODE = OUT_SDSCODE;
    }

    public int getOUT_AIID() {
        return OUT_AIID;
    }

    public void setOUT_AIID(int OUT_AIID) {
        this.OUT_AIID = OUT_AIID;
    }

    public String getOUT_PWBID() {
        return OUT_PWBID;
    }

    public void setOUT_PWBID(String OUT_PWBID) {
        this.OUT_PWBID = OUT_PWBID;
    }

    public String getOUT_AINAME() {
        return OUT_AINAME;
    }

    public void setOUT_AINAME(String OUT_AINAME) {
        this.OUT_AINAME = OUT_AINAME;
    }

    public String getOUT_YHBH() {
        return OUT_YHBH;
    }

    public void setOUT_YHBH(String OUT_YHBH) {
        this.OUT_YHBH = OUT_YHBH;
    }

    public String getOUT_URL() {
        return OUT_URL;
    }

    public void setOUT_URL(String OUT_URL) {
        this.OUT_URL = OUT_URL;
    }

    /**
     * Returns "" for null, so callers can append or display the value directly.
     */
    public String getBZ() {
        return BZ == null ? "" : BZ;
    }

    public void setBZ(String BZ) {
        this.BZ = BZ;
    }


}
