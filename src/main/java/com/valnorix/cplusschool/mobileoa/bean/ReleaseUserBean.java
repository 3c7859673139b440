/*
 * Holds one user record that combines account fields with fourteen personal and job detail fields.
 * The account fields are set one by one through setters. The detail fields are usually filled
 * together by addInfo from a ReleaseUserInfoBean. Getters for the detail fields return "" instead
 * of null. Getters for the account fields return whatever was stored, including null. A boolean
 * selection flag travels with the record, and the whole bean is Serializable.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ReleaseUserBean implements Serializable {
    /**
     * These fourteen fields match ReleaseUserInfoBean one to one, and addInfo overwrites all of
     * them together.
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
     * Account fields are not touched by addInfo, and their getters do not replace null with "".
     */
    private String sds_code;
    private String password;
    private String xm;
    /**
     * xbm and sfsgly are ints, so they read as 0 until a setter is called.
     */
    private int xbm;
    private int sfsgly;
    private String zgh;
    private String bm;
    private String lxfs;
    private String ssyjdwm;
    private String yx;
    private String dzzwm;
    private String dzzwjbm;
    /**
     * Not copied by addInfo and false by default, so a freshly built bean starts unselected.
     */
    private boolean isSelected;

    /**
     * Copies every detail field from infoBean through its getters, which already turn null into
     * "". After the call these fields hold "" rather than null; for example, a source with sj
     * never set leaves sj as "". Earlier values are replaced even when the source is empty. A null
     * infoBean throws NullPointerException on the first getter. Account fields and the selection
     * flag are left as they were.
     */
    public void addInfo(ReleaseUserInfoBean infoBean){
        csrq = infoBean.getCsrq();
        zzmmm = infoBean.getZzmmm();
        zzmmmc = infoBean.getZzmmmc();
        zwdm = infoBean.getZwdm();
        zwmc = infoBean.getZwmc();
        zyjszwm = infoBean.getZyjszwm();
        zyjszwjb = infoBean.getZyjszwjb();
        cjgzny = infoBean.getCjgzny();
        sj = infoBean.getSj();
        bmdm = infoBean.getBmdm();
        bmmc = infoBean.getBmmc();
        dzzwjmc = infoBean.getDzzwjmc();
        dzxx = infoBean.getDzxx();
        zjgm = infoBean.getZjgm();
    }

    public String getDzzwm() {
        return dzzwm;
    }

    public void setDzzwm(String dzzwm) {
        this.dzzwm = dzzwm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getXbm() {
        return xbm;
    }

    public void setXbm(int xbm) {
        this.xbm = xbm;
    }

    public int getSfsgly() {
        return sfsgly;
    }

    public void setSfsgly(int sfsgly) {
        this.sfsgly = sfsgly;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public String getZgh() {
        return zgh;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getLxfs() {
        return lxfs;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public String getSsyjdwm() {
        return ssyjdwm;
    }

    public void setSsyjdwm(String ssyjdwm) {
        this.ssyjdwm = ssyjdwm;
    }

    public String getYx() {
        return yx;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public String getDzzwjbm() {
        return dzzwjbm;
    }

    public void setDzzwjbm(String dzzwjbm) {
        this.dzzwjbm = dzzwjbm;
    }

    /**
     * Named isSelected() rather than getIsSelected(), following the JavaBean convention for
     * booleans; it pairs with setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Null is stored as given but read back as "", so callers can display or concatenate without a
     * null check. As a result, an unset value and a deliberate empty string look the same. The
     * same rule applies to every detail-field getter below.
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
     * The last of the fourteen detail fields, and it follows the same null-to-"" rule as the rest.
     */
    public String getZjgm() {
        return zjgm == null ? "" : zjgm;
    }

    public void setZjgm(String zjgm) {
        this.zjgm = zjgm;
    }
}
