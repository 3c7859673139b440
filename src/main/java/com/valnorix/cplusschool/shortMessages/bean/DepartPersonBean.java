package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

/** A person of a department, as a picked recipient. */
public class DepartPersonBean implements Serializable {
    private String xm;

    public String getXm() {
        return xm;
    }
}
