/*
 * Carries the same fourteen personal and job detail fields that ReleaseUserBean.addInfo copies
 * into its own record. Every getter returns "" in place of null, so a consumer reading through the
 * getters never receives null from this bean. Setters store values unchanged, null included.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ReleaseUserInfoBean implements Serializable {
    /**
     * All fields start as null and are only visible through getters, which hide that null.
     */
    private String csrq;//出生日期
    private String zzmmm;//政治面貌码
    private String zzmmmc;//政治面貌名称
    private String zwdm;//行政职务码
    private String zwmc;//行政职务名称
    private String zyjszwm;//专业技术职务码
    private String zyjszwjb;//专业技术职务级别
    private String cjgzny;//参加工作年月
    private String sj;//手机
    private String bmdm;//部门代码
    private String bmmc;//部门名称
    private String dzzwjmc;//电子证书
    private String dzxx;//电子信箱
    private String zjgm;//证件号

    /**
     * For example, setCsrq(null) followed by getCsrq() returns "". A caller cannot tell a missing
     * value apart from an empty one, and addInfo therefore always writes "" for any field that was
     * never set.
     */
    public String getCsrq() {
        return csrq == null ? "" : csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getZzmmm() {
        return zzmmm == null ? "" : zzmmm;
    }

    public void setZzmmm(String zzmmm) {
        this.zzmmm = zzmmm;
    }

    public String getZzmmmc() {
        return zzmmmc == null ? "" : zzmmmc;
    }

    public void setZzmmmc(String zzmmmc) {
        this.zzmmmc = zzmmmc;
    }

    public String getZwdm() {
        return zwdm == null ? "" : zwdm;
    }

    public void setZwdm(String zwdm) {
        this.zwdm = zwdm;
    }

    public String getZwmc() {
        return zwmc == null ? "" : zwmc;
    }

    public void setZwmc(String zwmc) {
        this.zwmc = zwmc;
    }

    public String getZyjszwm() {
        return zyjszwm == null ? "" : zyjszwm;
    }

    public void setZyjszwm(String zyjszwm) {
        this.zyjszwm = zyjszwm;
    }

    public String getZyjszwjb() {
        return zyjszwjb == null ? "" : zyjszwjb;
    }

    public void setZyjszwjb(String zyjszwjb) {
        this.zyjszwjb = zyjszwjb;
    }

    public String getCjgzny() {
        return cjgzny == null ? "" : cjgzny;
    }

    public void setCjgzny(String cjgzny) {
        this.cjgzny = cjgzny;
    }

    public String getSj() {
        return sj == null ? "" : sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getBmdm() {
        return bmdm == null ? "" : bmdm;
    }

    public void setBmdm(String bmdm) {
        this.bmdm = bmdm;
    }

    public String getBmmc() {
        return bmmc == null ? "" : bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getDzzwjmc() {
        return dzzwjmc == null ? "" : dzzwjmc;
    }

    public void setDzzwjmc(String dzzwjmc) {
        this.dzzwjmc = dzzwjmc;
    }

    public String getDzxx() {
        return dzxx == null ? "" : dzxx;
    }

    public void setDzxx(String dzxx) {
        this.dzxx = dzxx;
    }

    /**
     * The last of the fourteen getters, and it applies the same null-to-"" rule.
     */
    public String getZjgm() {
        return zjgm == null ? "" : zjgm;
    }

    public void setZjgm(String zjgm) {
        this.zjgm = zjgm;
    }
}
