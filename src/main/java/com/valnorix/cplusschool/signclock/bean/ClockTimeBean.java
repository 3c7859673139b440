/*
 * Holds the check-in and check-back times as plain fields. Each time is stored twice: once as a
 * string and once as an int with the _sec suffix. The two forms are separate fields, so setting
 * one never updates the other. Because the class is Serializable, an instance can be put into an
 * Intent or a Bundle.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;

/**
 * 考勤时间包装类
 */
public class ClockTimeBean implements Serializable {
    private String checkInTime;
    /**
     * Holds 0 until set, since int fields default to zero.
     */
    private int checkInTime_sec;
    private String checkBackTime;
    private int checkBackTime_sec;

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public int getCheckInTime_sec() {
        return checkInTime_sec;
    }

    public void setCheckInTime_sec(int checkInTime_sec) {
        this.checkInTime_sec = checkInTime_sec;
    }

    public String getCheckBackTime() {
        return checkBackTime;
    }

    public void setCheckBackTime(String checkBackTime) {
        this.checkBackTime = checkBackTime;
    }

    public int getCheckBackTime_sec() {
        return checkBackTime_sec;
    }

    public void setCheckBackTime_sec(int checkBackTime_sec) {
        this.checkBackTime_sec = checkBackTime_sec;
    }
}
