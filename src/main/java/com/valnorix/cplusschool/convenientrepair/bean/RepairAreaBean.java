package com.valnorix.cplusschool.convenientrepair.bean;

/** A floor of a building where repairs are reported. */
public class RepairAreaBean {
    private String shd_id;
    private String shd_name;

    public String getShd_id() {
        return shd_id;
    }

    public String getShd_name() {
        return shd_name;
    }
}
