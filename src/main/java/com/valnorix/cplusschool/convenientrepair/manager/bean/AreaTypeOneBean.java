/*
 * Top node of the range tree: an id, a name and the second-level children. The id and name getters
 * turn null into an empty string; children can be null and have no setter.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** First level of the range tree. */
public class AreaTypeOneBean {
    private String ra_id;
    private String ra_name;
    private List<AreaTypeTwoBean> children;

    public String getRa_id() {
        return ra_id == null ? "" : ra_id;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    public String getRa_name() {
        return ra_name == null ? "" : ra_name;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    public List<AreaTypeTwoBean> getChildren() {
        return children;
    }
}
