/*
 * Plain holder for one notice: id, title, content, an integer state, two unit fields and a
 * creation time, each with a getter and setter. It is Serializable so the list screen can put an
 * instance into an Intent extra for the detail screen.
 */
package com.valnorix.cplusschool.notice;

import java.io.Serializable;

/**
 * Every field starts as null, or 0 for sgn_state, until its setter is called.
 */
public class NoticeBean implements Serializable {

    private String sgn_id;
    private String sgn_title;
    private String sgn_content;
    private int sgn_state;
    private String ssejdwm;
    private String bmmc;

    /**
     * Kept as a string and shown unchanged, with no date parsing.
     */
    private String create_time;

    public String getSgn_id() {
        return sgn_id;
    }

    public void setSgn_id(String sgn_id) {
        this.sgn_id = sgn_id;
    }

    public String getSgn_title() {
        return sgn_title;
    }

    public void setSgn_title(String sgn_title) {
        this.sgn_title = sgn_title;
    }

    public String getSgn_content() {
        return sgn_content;
    }

    public void setSgn_content(String sgn_content) {
        this.sgn_content = sgn_content;
    }

    public int getSgn_state() {
        return sgn_state;
    }

    public void setSgn_state(int sgn_state) {
        this.sgn_state = sgn_state;
    }

    public String getSsejdwm() {
        return ssejdwm;
    }

    public void setSsejdwm(String ssejdwm) {
        this.ssejdwm = ssejdwm;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
