/*
 * Describes one test: the id, name and time fields listed below, a file path, a status code with
 * its message, two float scores and an integer duration. String getters return an empty string in
 * place of null, and the numeric fields read as zero until set. The class is Serializable, so
 * instances can be carried by Java serialization.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassTestBean implements Serializable {

    /**
     * st_id : 测试ID
     * st_name : 测试名称
     * st_start_time : 开始时间
     * st_end_time : 结束时间
     */

    private String st_id;
    private String st_name;
    private String st_start_time;
    private String st_end_time;
    private String st_aesfile_path;
    private int status;
    private String statusMsg;
    /**
     * Both scores are floats, so a value of 100 is stored as 100.0. An unset score reads as 0.0
     * and cannot be told apart from a real zero.
     */
    private float st_total_point;
    private float stdt_point;

    /**
     * The accessors for exam_duration come before the field itself, which Java allows. The value
     * stays 0 until setExam_duration is called.
     */
    public int getExam_duration() {
        return exam_duration;
    }

    public void setExam_duration(int exam_duration) {
        this.exam_duration = exam_duration;
    }

    private int exam_duration;

    public String getSt_id() {
        return null == st_id ? "" : st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getSt_name() {
        return null == st_name ? "" : st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public String getSt_start_time() {
        return null == st_start_time ? "" : st_start_time;
    }

    public void setSt_start_time(String st_start_time) {
        this.st_start_time = st_start_time;
    }

    public String getSt_end_time() {
        return null == st_end_time ? "" : st_end_time;
    }

    public void setSt_end_time(String st_end_time) {
        this.st_end_time = st_end_time;
    }

    public String getSt_aesfile_path() {
        return null == st_aesfile_path ? "" : st_aesfile_path;
    }

    public void setSt_aesfile_path(String st_aesfile_path) {
        this.st_aesfile_path = st_aesfile_path;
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

    public float getSt_total_point() {
        return st_total_point;
    }

    public void setSt_total_point(float st_total_point) {
        this.st_total_point = st_total_point;
    }

    public float getStdt_point() {
        return stdt_point;
    }

    public void setStdt_point(float stdt_point) {
        this.stdt_point = stdt_point;
    }
}
