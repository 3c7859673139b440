/*
 * Carries one exam's data for the exam-list and sign-up adapters: identifiers, title, description,
 * remarks, times held as longs, and several integer states. Every String getter substitutes an
 * empty string for null, so the adapters can bind text without null checks, and numeric fields are
 * 0 when unset.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;

/**
 * desc   : 在线考试列表
 */

public class TestOnLineBean implements Serializable{
    private String ei_id;
    private String ei_title;
    private String ei_describe;
    private long ei_starttime;
    /**
     * The exam-list adapter compares in_time directly against ei_starttime and ei_endtime, so all
     * three must use the same time unit; start and end are also formatted through
     * DateUtils.formatEpochMillis.
     */
    private long in_time;
    private long ei_endtime;
    private String ei_remarks;
    private String ei_type;
    private int state;
    private String tpi_id;
    /**
     * The exam-list adapter treats acb_state 2 as overriding the time comparison when it picks its
     * status image.
     */
    private int acb_state;
    //考试报名审核状态：0：审核中；1：审核成功；2.审核失败
    private int sh_state;

    public String getEi_id() {
        return ei_id == null ? "" : ei_id;
    }

    public void setEi_id(String ei_id) {
        this.ei_id = ei_id;
    }

    public String getEi_title() {
        return ei_title == null ? "" : ei_title;
    }

    public void setEi_title(String ei_title) {
        this.ei_title = ei_title;
    }

    public long getEi_starttime() {
        return ei_starttime;
    }

    public void setEi_starttime(long ei_starttime) {
        this.ei_starttime = ei_starttime;
    }

    public long getEi_endtime() {
        return ei_endtime;
    }

    public void setEi_endtime(long ei_endtime) {
        this.ei_endtime = ei_endtime;
    }

    public long getIn_time() {
        return in_time;
    }

    public void setIn_time(long in_time) {
        this.in_time = in_time;
    }

    public String getEi_describe() {
        return ei_describe == null ? "" : ei_describe;
    }

    public void setEi_describe(String ei_describe) {
        this.ei_describe = ei_describe;
    }

    public String getEi_remarks() {
        return ei_remarks == null ? "" : ei_remarks;
    }

    public void setEi_remarks(String ei_remarks) {
        this.ei_remarks = ei_remarks;
    }

    public String getEi_type() {
        return ei_type == null ? "" : ei_type;
    }

    public void setEi_type(String ei_type) {
        this.ei_type = ei_type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTpi_id() {
        return tpi_id == null ? "" : tpi_id;
    }

    public void setTpi_id(String tpi_id) {
        this.tpi_id = tpi_id;
    }

    public int getAcb_state() {
        return acb_state;
    }

    public void setAcb_state(int acb_state) {
        this.acb_state = acb_state;
    }

    /**
     * Besides the documented 0, 1 and 2, the sign-up adapter also handles 100, the only value for
     * which it shows the sign-up button.
     */
    public int getSh_state() {
        return sh_state;
    }

    public void setSh_state(int sh_state) {
        this.sh_state = sh_state;
    }
}
