/*
 * Carries one person's id, name and department as Strings; each getter returns "" for null so the
 * values can go straight into text views.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;

public class SignPersonBean implements Serializable {
    private String zgh; //用户名
    private String xm; //姓名
    private String bm; //部门


    public String getZgh() {
        // Returns "" rather than null when the field was never set.
        return zgh == null ? "" : zgh;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBm() {
        return bm == null ? "" : bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }
}
