/*
 * Holds an int id and two strings through plain accessors with no validation. An unset CF_ID reads
 * as 0 and unset strings read as null, so callers cannot tell a missing id from an id of 0.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * CPlusSchool
 * 故障类型实体类
 */
public class RepairQuestionBean implements Serializable {
    private int CF_ID;
    private String CF_TITLE;
    private String CF_DESCRIPTION;

    public String getCF_DESCRIPTION() {
        return CF_DESCRIPTION;
    }

    public void setCF_DESCRIPTION(String CF_DESCRIPTION) {
        this.CF_DESCRIPTION = CF_DESCRIPTION;
    }

    public int getCF_ID() {
        return CF_ID;
    }

    public void setCF_ID(int CF_ID) {
        this.CF_ID = CF_ID;
    }

    public String getCF_TITLE() {
        return CF_TITLE;
    }

    public void setCF_TITLE(String CF_TITLE) {
        this.CF_TITLE = CF_TITLE;
    }

}
