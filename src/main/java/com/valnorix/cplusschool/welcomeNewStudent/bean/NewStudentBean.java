/*
 * Holds nine String fields for one record. Every getter turns null into an empty string, so a
 * partly filled record still yields a non-null value from every getter.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;

public class NewStudentBean implements Serializable{
    /**
     * The setters store values as given, including null. The mapping to an empty string happens
     * only on read, so the fields themselves may still hold null.
     */
    private String yhbh;
    private String xm;
    private String xb;
    private String csrq;
    private String sjh;
    private String txdz;
    private String zymc;
    private String dwmc;
    private String bjm;

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXb() {
        return xb==null?"":xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getCsrq() {
        return csrq==null?"":csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getSjh() {
        return sjh==null?"":sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getTxdz() {
        return txdz==null?"":txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getZymc() {
        return zymc==null?"":zymc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    public String getDwmc() {
        return dwmc==null?"":dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getBjm() {
        return bjm==null?"":bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }
}
