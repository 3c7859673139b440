/*
 * Serializable summary of back and total counts for one classId on a ymd date. The leader class
 * detail screen receives it as the classBean intent extra, shows classId in its title and derives
 * the unreturned count as total minus back.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class SleepingBean implements Serializable {
    private int back;
    private int total;
    private String ymd;//日期，年-月-日格式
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
