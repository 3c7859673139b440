/*
 * Plain holder of a code and a name for one building or room. It is not Serializable, unlike
 * ClassBean, so it cannot be put into an intent as a Serializable extra.
 */
package com.valnorix.cplusschool.sign.bean;

/**
 * 教学楼或教室: a row of getBuildOrClassInfo.
 */
public class SignClassRoomBean {
    private String out_dm;
    private String out_name;

    public String getOut_dm() {
        return out_dm;
    }

    public void setOut_dm(String out_dm) {
        this.out_dm = out_dm;
    }

    public String getOut_name() {
        return out_name;
    }

    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }

}
