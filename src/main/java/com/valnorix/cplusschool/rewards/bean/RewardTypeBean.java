/*
 * Serializable holder for one rs_ entry with id, name, bz, bl and je fields. All five are Strings,
 * and each getter returns "" in place of null.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class RewardTypeBean implements Serializable {
    private String rs_id;

    private String rs_name;

    private String rs_bz;

    /**
     * rs_bl and rs_je are stored as text with no numeric check. An unset value reads back as "",
     * so any caller that parses one as a number has to handle that case.
     */
    private String rs_bl;

    private String rs_je;


    public String getRs_id() {
        return rs_id == null ? "" : rs_id;
    }

    public void setRs_id(String rs_id) {
        this.rs_id = rs_id;
    }

    public String getRs_name() {
        return rs_name == null ? "" : rs_name;
    }

    public void setRs_name(String rs_name) {
        this.rs_name = rs_name;
    }

    public String getRs_bz() {
        return rs_bz == null ? "" : rs_bz;
    }

    public void setRs_bz(String rs_bz) {
        this.rs_bz = rs_bz;
    }

    public String getRs_bl() {
        return rs_bl == null ? "" : rs_bl;
    }

    public void setRs_bl(String rs_bl) {
        this.rs_bl = rs_bl;
    }

    public String getRs_je() {
        return rs_je == null ? "" : rs_je;
    }

    public void setRs_je(String rs_je) {
        this.rs_je = rs_je;
    }
}
