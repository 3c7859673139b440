/*
 * Serializable holder for one exam's settings and the examinee's result, passed around as a single
 * object. Every field starts at null or zero and is filled only through the setters, with no
 * validation. Most String getters return "" instead of null, so callers can use the value without
 * a null check; the two time getters are the exceptions.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import java.io.Serializable;

/**
 * Describe：交卷开始考试实体类
 */

public class TestBean implements Serializable {

    private String exam_id;//考试id
    private int tpi_id;//考卷id
    private int exam_type;//考试类型
    private String exam_name;//考试名字
    /**
     * Scores are kept as float, so totals such as 100 and fractional pass marks such as 59.5 fit
     * the same type.
     */
    private float exam_total_point;//考试总分值
    private int exam_duration;//考试时长
    private float exam_pass_point;//考试通过最低积分

    private String ex_start_time;//考试开始时间
    private String ex_end_time;//考试结束时间
    private String ex_creator;//考试创建者
    private int ex_marked;//考试评分
    private String ex_describe;//考试描述说明
    private String ex_scode;//考试code
    private String tpi_aesfile_path;// 试卷路径（加密文件）
    private int acb_approved;
    private float acb_point;//考试评分
    private String tpi_dafile_path;// 试卷路径（d文件）

    /**
     * Returns "" rather than null while the id is unset, so string comparisons and concatenation
     * never see null.
     */
    public String getExam_id() {
        return exam_id == null ? "" : exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public int getTpi_id() {
        return tpi_id;
    }

    public void setTpi_id(int tpi_id) {
        this.tpi_id = tpi_id;
    }

    public int getExam_type() {
        return exam_type;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public String getExam_name() {
        return exam_name == null ? "" : exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public float getExam_total_point() {
        return exam_total_point;
    }

    public void setExam_total_point(float exam_total_point) {
        this.exam_total_point = exam_total_point;
    }

    public int getExam_duration() {
        return exam_duration;
    }

    public void setExam_duration(int exam_duration) {
        this.exam_duration = exam_duration;
    }

    public float getExam_pass_point() {
        return exam_pass_point;
    }

    public void setExam_pass_point(float exam_pass_point) {
        this.exam_pass_point = exam_pass_point;
    }

    /**
     * Unlike most String getters here, this one and getEx_end_time return the raw field, so they
     * yield null until a value is set.
     */
    public String getEx_start_time() {
        return ex_start_time;
    }

    public void setEx_start_time(String ex_start_time) {
        this.ex_start_time = ex_start_time;
    }

    public String getEx_end_time() {
        return ex_end_time;
    }

    public void setEx_end_time(String ex_end_time) {
        this.ex_end_time = ex_end_time;
    }

    public String getEx_creator() {
        return ex_creator == null ? "" : ex_creator;
    }

    public void setEx_creator(String ex_creator) {
        this.ex_creator = ex_creator;
    }

    public int getEx_marked() {
        return ex_marked;
    }

    public void setEx_marked(int ex_marked) {
        this.ex_marked = ex_marked;
    }

    public String getEx_describe() {
        return ex_describe == null ? "" : ex_describe;
    }

    public void setEx_describe(String ex_describe) {
        this.ex_describe = ex_describe;
    }

    public String getEx_scode() {
        return ex_scode == null ? "" : ex_scode;
    }

    public void setEx_scode(String ex_scode) {
        this.ex_scode = ex_scode;
    }

    /**
     * An unset path comes back as "", so callers should test isEmpty() rather than compare with
     * null.
     */
    public String getTpi_aesfile_path() {
        return tpi_aesfile_path == null ? "" : tpi_aesfile_path;
    }

    public void setTpi_aesfile_path(String tpi_aesfile_path) {
        this.tpi_aesfile_path = tpi_aesfile_path;
    }

    /**
     * Returns 0 when never set, since this is a primitive field with no default assigned.
     */
    public int getAcb_approved() {
        return acb_approved;
    }

    public void setAcb_approved(int acb_approved) {
        this.acb_approved = acb_approved;
    }

    /**
     * Read as a plain float with no rounding, so a value set as 87.5f comes back unchanged.
     */
    public float getAcb_point() {
        return acb_point;
    }

    public void setAcb_point(float acb_point) {
        this.acb_point = acb_point;
    }

    public String getTpi_dafile_path() {
        return tpi_dafile_path == null ? "" : tpi_dafile_path;
    }

    public void setTpi_dafile_path(String tpi_dafile_path) {
        this.tpi_dafile_path = tpi_dafile_path;
    }
}
