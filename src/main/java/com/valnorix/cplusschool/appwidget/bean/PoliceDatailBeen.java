/*
 * Holds one row of the alarm list shown by PoliceDetailListAdapter, all as strings. Each row
 * carries a record id, create time, user number, name and status code, plus the user's class,
 * contacts, unit, major and counsellor details. Unlike the other beans here it does not implement
 * Serializable, so it cannot go through Java serialization.
 */
package com.valnorix.cplusschool.appwidget.bean;

public class PoliceDatailBeen {
    private String ari_id;
    /**
     * Kept as text; the list adapter formats it with TimeUtils.formatDate and the pattern
     * "yyyy-MM-dd HH:mm".
     */
    private String ari_createtime;
    private String ari_yhbh;
    private String xm;   //用户的姓名
    private String ari_scode;
    /**
     * A string code. The list adapter trims it and expects "0" to "4", showing blank text for
     * anything else.
     */
    private String ari_status;
    private String bjm;   //班级名
    private String pec_contacts;  //用户的联系人
    private String pec_phone;  //用户的联系人电话
    private String dwbzmc;  //单位名称
    private String zymc;     //专业名称
    private String fdy_xm;   //辅导员姓名
    private String fdy_sj;  //辅导员手机

    public String getBjm() {
        return bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getPec_contacts() {
        return pec_contacts;
    }

    public void setPec_contacts(String pec_contacts) {
        this.pec_contacts = pec_contacts;
    }

    public String getPec_phone() {
        return pec_phone;
    }

    public void setPec_phone(String pec_phone) {
        this.pec_phone = pec_phone;
    }

    public String getDwbzmc() {
        return dwbzmc;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public String getZymc() {
        return zymc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    public String getFdy_xm() {
        return fdy_xm;
    }

    public void setFdy_xm(String fdy_xm) {
        this.fdy_xm = fdy_xm;
    }

    public String getFdy_sj() {
        return fdy_sj;
    }

    public void setFdy_sj(String fdy_sj) {
        this.fdy_sj = fdy_sj;
    }

    public String getAri_id() {
        return ari_id;
    }

    public void setAri_id(String ari_id) {
        this.ari_id = ari_id;
    }

    /**
     * Returned as stored, null included; the list adapter passes it straight to
     * TimeUtils.formatDate.
     */
    public String getAri_createtime() {
        return ari_createtime;
    }

    public void setAri_createtime(String ari_createtime) {
        this.ari_createtime = ari_createtime;
    }

    public String getAri_yhbh() {
        return ari_yhbh;
    }

    public void setAri_yhbh(String ari_yhbh) {
        this.ari_yhbh = ari_yhbh;
    }

    /**
     * Returned as stored, so a null name reaches setText on the list row unchanged.
     */
    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getAri_scode() {
        return ari_scode;
    }

    public void setAri_scode(String ari_scode) {
        this.ari_scode = ari_scode;
    }

    /**
     * Returns null when unset, which the list adapter does not check before calling trim().
     */
    public String getAri_status() {
        return ari_status;
    }

    public void setAri_status(String ari_status) {
        this.ari_status = ari_status;
    }
}
