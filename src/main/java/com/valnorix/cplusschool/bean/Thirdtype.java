/*
 * A Serializable pair of a category id and name. The setters store values unchecked, and the name
 * is read back through getTypename.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A third-level custom category: id and name.
 */
public class Thirdtype implements Serializable {
    private String typeid;
    private String typename;

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
