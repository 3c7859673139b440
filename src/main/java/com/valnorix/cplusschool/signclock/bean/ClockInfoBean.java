/*
 * Holds clock-in settings as plain fields: a time bean, an allowed flag, a list of areas and a
 * list of reasons. Each getter returns whatever was last set, so time, area and reason stay null
 * and allowed stays false until set.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.util.List;

public class ClockInfoBean {

    private ClockTimeBean time;
    private boolean allowed;
    private List<ClockAreaBean> area;
    /**
     * The reason list is the kind of data ClockSignSelectReasonDialog.Builder.setReasons accepts.
     */
    private List<ClockReasonBean> reason;

    public ClockTimeBean getTime() {
        return time;
    }

    public void setTime(ClockTimeBean time) {
        this.time = time;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public List<ClockAreaBean> getArea() {
        return area;
    }

    public void setArea(List<ClockAreaBean> area) {
        this.area = area;
    }

    public List<ClockReasonBean> getReason() {
        return reason;
    }

    public void setReason(List<ClockReasonBean> reason) {
        this.reason = reason;
    }
}
