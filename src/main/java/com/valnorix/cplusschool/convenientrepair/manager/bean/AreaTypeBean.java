/*
 * Area type entry with a string id and name; both getters turn null into an empty string, so
 * callers can display the name without a null check.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

public class AreaTypeBean implements Serializable {
    private String ra_id;
    private String ra_name;

    public String getRa_id() {
        return ra_id == null?"":ra_id;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    public String getRa_name() {
        return ra_name == null?"":ra_name;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }
}
