/*
 * Holds one attachment record as plain fields with getters and setters and no logic of its own;
 * implementing Serializable lets the whole record be written out or passed on as a single object.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * 获取附件 实体类
 */
public class AccessoryBean implements Serializable {

    /**
     * Every String getter here returns the stored value as is, so a field that was never set reads
     * as null, not as the empty string that BatchBean's getters substitute.
     */
    private String na_id;//附件id
    /**
     * Being an int, this reads 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int ni_id;//附件集编号
    private String na_name;//附件名称
    private String na_url;//附件地址
    private String oi_id;//流程id
    private String na_type;//附件类型
    private String scyh;//上传用户
    private String create_time;//创建时间

    public String getNa_id() {
        return na_id;
    }

    public void setNa_id(String na_id) {
        this.na_id = na_id;
    }

    public int getNi_id() {
        return ni_id;
    }

    public void setNi_id(int ni_id) {
        this.ni_id = ni_id;
    }

    public String getNa_name() {
        return na_name;
    }

    public void setNa_name(String na_name) {
        this.na_name = na_name;
    }

    public String getNa_url() {
        return na_url;
    }

    public void setNa_url(String na_url) {
        this.na_url = na_url;
    }

    public String getOi_id() {
        return oi_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public String getNa_type() {
        return na_type;
    }

    public void setNa_type(String na_type) {
        this.na_type = na_type;
    }

    public String getScyh() {
        return scyh;
    }

    public void setScyh(String scyh) {
        this.scyh = scyh;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
