/*
 * Plain holder of three strings for one clock-in record. The state text, time and address stay as
 * received, and no formatting or mapping is done in this class.
 */
package com.valnorix.cplusschool.signclock.bean;

/**
 * 打卡记录: a row of queryCheckInHistory.
 */
public class ClockSignBean {
    private String qd_state_text;
    private String time;
    private String address;

    public String getQd_state_text() {
        return qd_state_text;
    }

    public void setQd_state_text(String qd_state_text) {
        this.qd_state_text = qd_state_text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
