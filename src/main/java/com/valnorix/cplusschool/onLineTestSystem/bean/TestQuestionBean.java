/*
 * Carries one exam question: its ids, stem text, question-type name, raw options string, exam
 * state, score, and the list of TestOptionBean options that the detail adapter renders. String
 * getters return an empty string instead of null, while getData returns the stored list unchanged,
 * which is null until setData is called.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;
import java.util.List;

public class TestQuestionBean implements Serializable {
    /**
     * The numeric ids are 0 when unset, while tpi_id and acb_id are Strings with an empty-string
     * fallback in their getters.
     */
    private int li_id;
    private int ai_id;
    private int eqt_id;
    private String li_subjectid;
    //题干
    private String li_content;
    //题目类型
    private String eqt_name;
    //选项答案集合
    private String ai_options;
    /**
     * 考试状态，2为完成考试
     */
    private int acb_state;

    /**
     * Sorting this list with Collections.sort uses TestOptionBean.compareTo and so orders it by
     * oi_id, whereas the detail adapter labels rows by list position.
     */
    private List<TestOptionBean> data;
    /**
     * score is held as a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String score;
    private String tpi_id;
    private String acb_id;
    private int count;

    public String getTpi_id() {
        return tpi_id == null ? "" : tpi_id;
    }

    public String getAcb_id() {
        return acb_id == null ? "" : acb_id;
    }

    public void setAcb_id(String acb_id) {
        this.acb_id = acb_id;
    }

    public void setTpi_id(String tpi_id) {
        this.tpi_id = tpi_id;
    }

    public int getLi_id() {
        return li_id;
    }

    public void setLi_id(int li_id) {
        this.li_id = li_id;
    }

    public int getAi_id() {
        return ai_id;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public int getEqt_id() {
        return eqt_id;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public String getLi_subjectid() {
        return li_subjectid == null ? "" : li_subjectid;
    }

    public void setLi_subjectid(String li_subjectid) {
        this.li_subjectid = li_subjectid;
    }

    public String getScore() {
        return score == null ? "" : score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLi_content() {
        return li_content == null ? "" : li_content;
    }

    public void setLi_content(String li_content) {
        this.li_content = li_content;
    }

    public String getEqt_name() {
        return eqt_name == null ? "" : eqt_name;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }

    public String getAi_options() {
        return ai_options == null ? "" : ai_options;
    }

    public void setAi_options(String ai_options) {
        this.ai_options = ai_options;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Per the field comment, 2 marks a completed exam; TestOnLineBean carries a field of the same
     * name, which the exam-list adapter checks against 2.
     */
    public int getAcb_state() {
        return acb_state;
    }

    public void setAcb_state(int acb_state) {
        this.acb_state = acb_state;
    }

    public List<TestOptionBean> getData() {
        return data;
    }

    public void setData(List<TestOptionBean> data) {
        this.data = data;
    }
}
