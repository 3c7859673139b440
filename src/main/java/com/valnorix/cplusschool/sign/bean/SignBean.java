/*
 * Plain Serializable holder of six string fields with a getter and setter each. It does no checks,
 * and each field stays as the string received, so any formatting of the time or remark is left to
 * the screens that show it.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

/**
 * 点名记录或补签申请: a row of showSignForTeacherid and showRetroactiveListById; passed as the signBean extra.
 */
public class SignBean implements Serializable {
    private String tls_id;
    private String aci_id;
    private String xm;
    private String aci_remark;
    private String bjm;
    /**
     * Kept as text rather than a number or date, so any sorting or comparing done on this field is
     * by string.
     */
    private String aci_creattime;

    public String getTls_id() {
        return tls_id;
    }

    public void setTls_id(String tls_id) {
        this.tls_id = tls_id;
    }

    public String getAci_id() {
        return aci_id;
    }

    public void setAci_id(String aci_id) {
        this.aci_id = aci_id;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getAci_remark() {
        return aci_remark;
    }

    public void setAci_remark(String aci_remark) {
        this.aci_remark = aci_remark;
    }

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getAci_creattime() {
        return aci_creattime;
    }

    public void setAci_creattime(String aci_creattime) {
        this.aci_creattime = aci_creattime;
    }

}
