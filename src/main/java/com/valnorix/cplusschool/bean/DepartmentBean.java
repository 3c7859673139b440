package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A department in the phone book (stored by DepartmentPhonesDao): name, parent department and
 * phone.
 */
public class DepartmentBean implements Serializable {
    private String DD_NAME;
    private String FATHER_NAME;
    private String DP_PHONE;

    public String getDD_NAME() {
        return DD_NAME;
    }

    public String getFATHER_NAME() {
        return FATHER_NAME;
    }

    public String getDP_PHONE() {
        return DP_PHONE;
    }
}
