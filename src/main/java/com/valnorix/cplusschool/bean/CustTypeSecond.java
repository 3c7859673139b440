package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A second-level custom category; its third-level entries are listed under it.
 */
public class CustTypeSecond implements Serializable {
    private String typename;

    public String getTypename() {
        return typename;
    }
}
