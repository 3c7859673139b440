/*
 * Carries one student's record for a test: the string fields listed in the comment below, plus an
 * integer status and a status message. String getters replace null with an empty string, so an
 * unset field reads back as empty. Setters keep the raw value, so the stored field itself can
 * still be null. Instances are Serializable and can be passed through Java serialization.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassStudentBean implements Serializable {

    /**
     * st_id : 测试ID
     * stdt_yhbh : 用户编号
     * stdt_starttime : 开始时间
     * stdt_submit_time : 提交时间
     * stdt_point : 总分
     * stdt_approved : 是否阅卷
     * join_by_code : 是否通过编号参加
     * xm : 用户姓名
     * bjm : 班级名
     */

    private String st_id;
    private String stdt_yhbh;
    private String stdt_starttime;
    private String stdt_submit_time;
    /**
     * The score is kept as text and is never parsed here, so any arithmetic needs a conversion by
     * the caller. An unset score reads back as an empty string, and Float.parseFloat throws
     * NumberFormatException on that.
     */
    private String stdt_point;
    private String stdt_approved;
    private String join_by_code;
    private String xm;
    private String bjm;
    /**
     * status is a primitive int, so it starts at 0 rather than null and needs no fallback.
     * statusMsg is missing from the list above but falls back to an empty string like the other
     * text fields.
     */
    private int status;
    private String statusMsg;

    public String getSt_id() {
        return null == st_id ? "" : st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getStdt_yhbh() {
        return null == stdt_yhbh ? "" : stdt_yhbh;
    }

    public void setStdt_yhbh(String stdt_yhbh) {
        this.stdt_yhbh = stdt_yhbh;
    }

    public String getStdt_starttime() {
        return null == stdt_starttime ? "" : stdt_starttime;
    }

    public void setStdt_starttime(String stdt_starttime) {
        this.stdt_starttime = stdt_starttime;
    }

    public String getStdt_submit_time() {
        return null == stdt_submit_time ? "" : stdt_submit_time;
    }

    public void setStdt_submit_time(String stdt_submit_time) {
        this.stdt_submit_time = stdt_submit_time;
    }

    public String getStdt_point() {
        return null == stdt_point ? "" : stdt_point;
    }

    public void setStdt_point(String stdt_point) {
        this.stdt_point = stdt_point;
    }

    public String getStdt_approved() {
        return null == stdt_approved ? "" : stdt_approved;
    }

    public void setStdt_approved(String stdt_approved) {
        this.stdt_approved = stdt_approved;
    }

    public String getJoin_by_code() {
        return null == join_by_code ? "" : join_by_code;
    }

    public void setJoin_by_code(String join_by_code) {
        this.join_by_code = join_by_code;
    }

    public String getXm() {
        return null == xm ? "" : xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBjm() {
        return null == bjm ? "" : bjm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return null == statusMsg ? "" : statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
