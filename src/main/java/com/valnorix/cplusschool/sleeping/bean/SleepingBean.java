/*
 * Serializable plain holder pairing a back count with a total for one ymd string and classId, with
 * only getters and setters.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

public class SleepingBean implements Serializable {
    /**
     * The ints default to zero and nothing ties back to total, so a share computed from them must
     * guard against a zero total.
     */
    private int back;
    private int total;
    private String ymd;
    private String classId;

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
