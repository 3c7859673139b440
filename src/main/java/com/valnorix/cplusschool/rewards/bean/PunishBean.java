/*
 * Serializable data holder for one record made of wg_id, yhbh, xm and bj, a block of wj_ fields
 * under the existing 违规信息 marker, and bz, create_time, state, wj_typeid, type_name and title.
 * Every getter returns "" in place of null, so callers cannot tell an unset field from an empty
 * one. Setters store values exactly as given, with no validation or trimming.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class PunishBean implements Serializable {
    private String wg_id;

    private String yhbh;

    private String xm;

    private String bj;

   //违规信息
    private String wj_content;

    /**
     * wj_jd and wj_jd_value, like wj_dw and wj_dw_value, are separate fields set one at a time,
     * and nothing in this class keeps a name field and its _value field consistent with each
     * other.
     */
    private String wj_jd;

    private String wj_jd_value;

    private String wj_dw;

    private String wj_dw_value;

    private String bz;

    /**
     * Kept as raw text with no parsing, so its format is whatever string the setter received, and
     * an unset time reads back as "".
     */
    private String create_time;

    /**
     * Held as a String here, unlike the int state in ApproverBean and the int su_state in
     * RewardBean. An unset value therefore reads as "" rather than 0, and callers must compare it
     * as text.
     */
    private String state;

    private String wj_typeid;

    private String type_name;


    private String title;


    public String getWg_id() {
        return wg_id == null ? "" : wg_id;
    }

    public void setWg_id(String wg_id) {
        this.wg_id = wg_id;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBj() {
        return bj == null ? "" : bj;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    public String getWj_content() {
        return wj_content == null ? "" : wj_content;
    }

    public void setWj_content(String wj_content) {
        this.wj_content = wj_content;
    }

    public String getWj_jd() {
        return wj_jd == null ? "" : wj_jd;
    }

    public void setWj_jd(String wj_jd) {
        this.wj_jd = wj_jd;
    }

    public String getWj_jd_value() {
        return wj_jd_value == null ? "" : wj_jd_value;
    }

    public void setWj_jd_value(String wj_jd_value) {
        this.wj_jd_value = wj_jd_value;
    }

    public String getWj_dw() {
        return wj_dw == null ? "" : wj_dw;
    }

    public void setWj_dw(String wj_dw) {
        this.wj_dw = wj_dw;
    }

    public String getWj_dw_value() {
        return wj_dw_value == null ? "" : wj_dw_value;
    }

    public void setWj_dw_value(String wj_dw_value) {
        this.wj_dw_value = wj_dw_value;
    }

    public String getBz() {
        return bz == null ? "" : bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWj_typeid() {
        return wj_typeid == null ? "" : wj_typeid;
    }

    public void setWj_typeid(String wj_typeid) {
        this.wj_typeid = wj_typeid;
    }

    public String getType_name() {
        return type_name == null ? "" : type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
