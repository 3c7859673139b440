package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A province, city or district: its region code and name.
 */
public class CityBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
