/*
 * Serializable bean for one approver row that holds yhbh, bm, out_name, an int state and an
 * isSelected flag, each with a getter and a setter. The three String getters return "" in place of
 * null, so callers can show or compare them without null checks. state and isSelected keep their
 * Java defaults of 0 and false until they are set.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class ApproverBean implements Serializable {

    private String yhbh;

    private String bm;

    private int state;

    private String out_name;

    private boolean isSelected;

    public String getOut_name() {
        return out_name == null ? "" : out_name;
    }

    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getBm() {
        return bm == null ? "" : bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
