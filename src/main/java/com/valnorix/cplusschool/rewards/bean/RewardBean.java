/*
 * Serializable holder for one record that ties yhbh to an rs_id and rs_name pair, along with its
 * own su_id, create_time and su_state. The String getters return "" in place of null. su_state is
 * an int, so a record whose state was never set reads as 0, which looks the same as an explicit 0.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class RewardBean implements Serializable {
    private String su_id;

    private String yhbh;

    /**
     * rs_id and rs_name share their names with fields of RewardTypeBean, but nothing in this class
     * links them or checks one against the other.
     */
    private String rs_id;

    private String create_time;

    private String rs_name;

    private int su_state;


    public String getSu_id() {
        return su_id == null ? "" : su_id;
    }

    public void setSu_id(String su_id) {
        this.su_id = su_id;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getRs_id() {
        return rs_id == null ? "" : rs_id;
    }

    public void setRs_id(String rs_id) {
        this.rs_id = rs_id;
    }

    public int getSu_state() {
        return su_state;
    }

    public void setSu_state(int su_state) {
        this.su_state = su_state;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRs_name() {
        return rs_name == null ? "" : rs_name;
    }

    public void setRs_name(String rs_name) {
        this.rs_name = rs_name;
    }
}
