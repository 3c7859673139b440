/*
 * Serializable record of one history day: sleepingTime holds a row's ymd string and sleepingState
 * its isback flag, which the history list shows as returned only when it is 1.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

public class BackBean implements Serializable {

    private String sleepingTime;
    private int sleepingState;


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
