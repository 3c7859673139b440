/*
 * Serializable record of one message recipient; each getter returns an empty string in place of
 * null, so callers can compare or concatenate the values without null checks.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

public class ShortMessagePersonBean implements Serializable {
    private String yhbh; //用户编号
    private String nc;//用户昵称
    private String sj;//用户手机
    private String xm;//用户姓名
    private String sds_code;

    public String getYhbh() {
        // The null is kept in the field and mapped only when read, so setting a real value later
        // still replaces it normally.
        return yhbh==null?"":yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getSds_code() {
        return sds_code==null?"":sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getNc() {
        return nc==null?"":nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getSj() {
        return sj==null?"":sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }
}
