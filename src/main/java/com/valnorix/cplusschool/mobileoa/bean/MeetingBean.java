/*
 * Carries one record of seven int and two String properties through getters and setters, with no
 * logic of its own; it is Serializable so a whole instance can be passed through Java
 * serialization.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class MeetingBean implements Serializable {
    /**
     * Every int field, ar_type included, reads as 0 until set, and the String fields read as null,
     * since no constructor or getter supplies defaults.
     */
    private int ar_num;
    private int sf_kt;
    private int use_type;
    private int ar_id;
    private int sf_ty;
    private String tp_url;
    private String ar_name;
    private int ar_state;

    public int getAr_num() {
        return ar_num;
    }

    public void setAr_num(int ar_num) {
        this.ar_num = ar_num;
    }

    public int getSf_kt() {
        return sf_kt;
    }

    public void setSf_kt(int sf_kt) {
        this.sf_kt = sf_kt;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public int getAr_id() {
        return ar_id;
    }

    public void setAr_id(int ar_id) {
        this.ar_id = ar_id;
    }

    public int getSf_ty() {
        return sf_ty;
    }

    public void setSf_ty(int sf_ty) {
        this.sf_ty = sf_ty;
    }

    public String getTp_url() {
        return tp_url;
    }

    public void setTp_url(String tp_url) {
        this.tp_url = tp_url;
    }

    public String getAr_name() {
        return ar_name;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public int getAr_state() {
        return ar_state;
    }

    public void setAr_state(int ar_state) {
        this.ar_state = ar_state;
    }

    /**
     * Declared after the other fields, but field order has no effect on the getters or on what
     * gets serialized.
     */
    private int ar_type;

    public int getAr_type() {
        return ar_type;
    }

    public void setAr_type(int ar_type) {
        this.ar_type = ar_type;
    }


}
