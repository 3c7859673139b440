/*
 * Serializable record of one repair item: title, content, address, area name and id, an image URL,
 * status and flag integers, a create time, a read count and reply fields. Each method only stores
 * or returns its own field, and none derives one value from another. Only getRi_wx_yhbh and
 * getWxybh map null to an empty string. Every other string getter may return null, so callers must
 * check ra_name, ri_title and the rest before using them.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

public class RepairBean implements Serializable {

    /**
     * Declared apart from the other fields, but it is an ordinary private field like them; only
     * its getter has a null fallback.
     */
    private String ri_wx_yhbh;

    public String getRi_wx_yhbh() {
        return ri_wx_yhbh == null?"":ri_wx_yhbh;
    }

    public void setRi_wx_yhbh(String ri_wx_yhbh) {
        this.ri_wx_yhbh = ri_wx_yhbh;
    }

    private String ra_name;
    private String ri_addr;
    private String rii_url;
    /**
     * Stored as a plain int; this class attaches no meaning to particular values, and the setter
     * accepts any number.
     */
    private int ri_status;
    /**
     * The only floating-point field in the bean; it is held and returned as a double without
     * rounding.
     */
    private double t_min;
    /**
     * ri_istop, like ri_iscommon and sfqd below, is an int flag with no range check, so the
     * setters accept any value.
     */
    private int ri_istop;
    /**
     * A long create time, as in CommentBean; any formatting is left to the caller.
     */
    private long ri_createtime;
    /**
     * A String, as ri_id is in CommentBean, so the two ids can be compared with equals.
     */
    private String ri_id;
    private String ri_title;
    private String xm;
    private String re_content;
    private String sj;
    /**
     * Kept as an int, so a fractional score held in CommentBean's float re_score would lose its
     * fraction if copied into this field.
     */
    private int re_score;
    private String ri_content;
    private int ri_iscommon;
    private int read_count;
    /**
     * An int here, while AreaTypeBean and RepairTypeBean store ra_id as a String, so matching
     * across them needs a conversion.
     */
    private int ra_id;
    private int sfqd;
    private String wxybh;

    public String getRa_name() {
        return ra_name;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    public String getRi_addr() {
        return ri_addr;
    }

    public void setRi_addr(String ri_addr) {
        this.ri_addr = ri_addr;
    }

    public String getRii_url() {
        return rii_url;
    }

    public void setRii_url(String rii_url) {
        this.rii_url = rii_url;
    }

    public int getRi_status() {
        return ri_status;
    }

    public void setRi_status(int ri_status) {
        this.ri_status = ri_status;
    }

    public double getT_min() {
        return t_min;
    }

    public void setT_min(double t_min) {
        this.t_min = t_min;
    }

    public int getRi_istop() {
        return ri_istop;
    }

    public void setRi_istop(int ri_istop) {
        this.ri_istop = ri_istop;
    }

    public long getRi_createtime() {
        return ri_createtime;
    }

    public void setRi_createtime(long ri_createtime) {
        this.ri_createtime = ri_createtime;
    }

    public String getRi_id() {
        return ri_id;
    }

    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
    }

    public String getRi_title() {
        return ri_title;
    }

    public void setRi_title(String ri_title) {
        this.ri_title = ri_title;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public int getRe_score() {
        return re_score;
    }

    public void setRe_score(int re_score) {
        this.re_score = re_score;
    }

    public String getRi_content() {
        return ri_content;
    }

    public void setRi_content(String ri_content) {
        this.ri_content = ri_content;
    }

    public int getRi_iscommon() {
        return ri_iscommon;
    }

    public void setRi_iscommon(int ri_iscommon) {
        this.ri_iscommon = ri_iscommon;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getRa_id() {
        return ra_id;
    }

    public void setRa_id(int ra_id) {
        this.ra_id = ra_id;
    }

    public String getWxybh() {
        return wxybh == null?"":wxybh;
    }

    public void setWxybh(String wxybh) {
        this.wxybh = wxybh;
    }

    public int getSfqd() {
        return sfqd;
    }

    public void setSfqd(int sfqd) {
        this.sfqd = sfqd;
    }
}
