/*
 * Carries one application record, with its approval fields, as a Serializable bean. Every String
 * getter maps a null field to "", so callers can concatenate or compare the result without a null
 * check. The setters store whatever they are given, null included. The only non-String field,
 * spstate, is a plain int with no such mapping.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class BatchBean implements Serializable {
    private String xnxj;//所属学年学期
    private String sqr;//申请人
    private String sqrid;//申请人id
    private String bm;//本次申请课程编码
    private String kcmc;//课程名称
    private String xj;//系别
    private String jc;//季次
    private String sbzc;//设备政策
    private String rs;//容商
    private String rkxs;//授课教师
    private String sfyjs;//是否有借书
    private String gtxs;//何时公体现示
    private String skdx;//课件力量多
    private String oi_id;//流程编号
    private String biaoti;//标题

    private String spr;//审批人
    private String spsj;//审批时间
    /**
     * No setter checks the range, so values outside the listed codes are stored unchanged; an
     * unset field reads 0, the first code in the list.
     */
    private int spstate;//审批状态  0 为审批 1已审批，2 退单 3审批中
    /**
     * Kept as a String like oi_id, so any identifier format passes through without numeric
     * conversion; it reads back as "" when unset.
     */
    private String fi_id;//流程id

    private String bmname;//部门名称

    /**
     * Example: after setXnxj(null) the field holds null but getXnxj() returns "", so readers
     * cannot tell null from an empty string; the same holds for every String getter below.
     */
    public String getXnxj() {
        return xnxj == null ? "" : xnxj;
    }

    public void setXnxj(String xnxj) {
        this.xnxj = xnxj;
    }

    public String getSqr() {
        return sqr == null ? "" : sqr;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public String getSqrid() {
        return sqrid == null ? "" : sqrid;
    }

    public void setSqrid(String sqrid) {
        this.sqrid = sqrid;
    }

    public String getBm() {
        return bm == null ? "" : bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getKcmc() {
        return kcmc == null ? "" : kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getXj() {
        return xj == null ? "" : xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getJc() {
        return jc == null ? "" : jc;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public String getSbzc() {
        return sbzc == null ? "" : sbzc;
    }

    public void setSbzc(String sbzc) {
        this.sbzc = sbzc;
    }

    public String getRs() {
        return rs == null ? "" : rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getRkxs() {
        return rkxs == null ? "" : rkxs;
    }

    public void setRkxs(String rkxs) {
        this.rkxs = rkxs;
    }

    public String getSfyjs() {
        return sfyjs == null ? "" : sfyjs;
    }

    public void setSfyjs(String sfyjs) {
        this.sfyjs = sfyjs;
    }

    public String getGtxs() {
        return gtxs == null ? "" : gtxs;
    }

    public void setGtxs(String gtxs) {
        this.gtxs = gtxs;
    }

    public String getSkdx() {
        return skdx == null ? "" : skdx;
    }

    public void setSkdx(String skdx) {
        this.skdx = skdx;
    }

    public String getOi_id() {
        return oi_id == null ? "" : oi_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public String getBiaoti() {
        return biaoti == null ? "" : biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public String getSpr() {
        return spr == null ? "" : spr;
    }

    public void setSpr(String spr) {
        this.spr = spr;
    }

    public String getSpsj() {
        return spsj == null ? "" : spsj;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    /**
     * Unlike the String getters, this returns the raw value, so an unset state is 0, not a
     * sentinel.
     */
    public int getSpstate() {
        return spstate;
    }

    /**
     * Accepts any int; nothing checks it against the codes listed on spstate.
     */
    public void setSpstate(int spstate) {
        this.spstate = spstate;
    }

    public String getFi_id() {
        return fi_id == null ? "" : fi_id;
    }

    public void setFi_id(String fi_id) {
        this.fi_id = fi_id;
    }

    public String getBmname() {
        return bmname == null ? "" : bmname;
    }

    public void setBmname(String bmname) {
        this.bmname = bmname;
    }

    /**
     * These three fields are declared after the accessors but behave like the others: the storage
     * can be null, and the getters return "" for null.
     */
    private String ksjd;//考试节点
    private String ksxh;//考试号
    private String jdmc;//节点名称

    public String getKsjd() {
        return ksjd == null ? "" : ksjd;
    }

    public void setKsjd(String ksjd) {
        this.ksjd = ksjd;
    }

    public String getKsxh() {
        return ksxh == null ? "" : ksxh;
    }

    public void setKsxh(String ksxh) {
        this.ksxh = ksxh;
    }

    public String getJdmc() {
        return jdmc == null ? "" : jdmc;
    }

    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }
}
