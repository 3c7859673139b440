/*
 * Represents one leave request record. It holds begin and end times, a day count, a duration id
 * with its display text, a reason, two related ids, a staff number, a title and a state. String
 * getters return "" for null. The int and double fields read as 0 until they are set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ReportAbsenceBean implements Serializable {
    private int fid;
    /**
     * Begin and end times are kept as plain strings, and nothing here checks their format or that
     * the end comes after the begin.
     */
    private String qj_b_time;
    private String qj_e_time;
    /**
     * Stored as a double, so fractional day counts such as 0.5 are kept exactly as given.
     */
    private double  t_date;//请假天数
    /**
     * Pairs with fi_content: the id is an int, and the matching text is kept in a separate string.
     */
    private int qx_id;//请假时长也就是对应接口qx_id
    private String xj_time;
    private String fi_content;//请假时长Fi_content
    private String qjsy;
    private String fi_name;
    private String xj_oi_id;
    private String qj_oi_id;
    private String zgh;
    private String biaoti;//标题
    /**
     * An int that reads as 0 when never set, so an unset state cannot be told apart from a state
     * of 0.
     */
    private int t_state;//状态

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Returns "" when unset, the same rule every String getter in this bean follows.
     */
    public String getQj_e_time() {
        return qj_e_time == null ? "" : qj_e_time;
    }

    public void setQj_e_time(String qj_e_time) {
        this.qj_e_time = qj_e_time;
    }

    public double getT_date() {
        return t_date;
    }

    public void setT_date(double t_date) {
        this.t_date = t_date;
    }

    public int getQx_id() {
        return qx_id;
    }

    public void setQx_id(int qx_id) {
        this.qx_id = qx_id;
    }

    public String getXj_time() {
        return xj_time == null ? "" : xj_time;
    }

    public void setXj_time(String xj_time) {
        this.xj_time = xj_time;
    }

    public String getFi_content() {
        return fi_content == null ? "" : fi_content;
    }

    public void setFi_content(String fi_content) {
        this.fi_content = fi_content;
    }

    public String getQjsy() {
        return qjsy == null ? "" : qjsy;
    }

    public void setQjsy(String qjsy) {
        this.qjsy = qjsy;
    }

    public String getFi_name() {
        return fi_name == null ? "" : fi_name;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public String getXj_oi_id() {
        return xj_oi_id == null ? "" : xj_oi_id;
    }

    public void setXj_oi_id(String xj_oi_id) {
        this.xj_oi_id = xj_oi_id;
    }

    public String getQj_oi_id() {
        return qj_oi_id == null ? "" : qj_oi_id;
    }

    public void setQj_oi_id(String qj_oi_id) {
        this.qj_oi_id = qj_oi_id;
    }

    public String getZgh() {
        return zgh == null ? "" : zgh;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }

    public String getBiaoti() {
        return biaoti == null ? "" : biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public int getT_state() {
        return t_state;
    }

    public void setT_state(int t_state) {
        this.t_state = t_state;
    }

    /**
     * Placed after the other accessors, but it follows the same null-to-"" rule as every other
     * String getter.
     */
    public String getQj_b_time() {
        return qj_b_time == null ? "" : qj_b_time;
    }

    public void setQj_b_time(String qj_b_time) {
        this.qj_b_time = qj_b_time;
    }

}
