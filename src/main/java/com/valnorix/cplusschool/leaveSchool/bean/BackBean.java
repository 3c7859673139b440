/*
 * Serializable holder pairing a sleepingTime string with an int sleepingState, read and written
 * only through plain getters and setters that neither check nor convert either value.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class BackBean implements Serializable {
    private String sleepingTime;// 时间
    private int sleepingState;// 睡眠状态
    public String getSleepingTime() {
        return sleepingTime;
    }

    public void setSleepingTime(String sleepingTime) {
        this.sleepingTime = sleepingTime;
    }

    public int getSleepingState() {
        return sleepingState;
    }

    public void setSleepingState(int sleepingState) {
        this.sleepingState = sleepingState;
    }
}
