/*
 * Serializable holder for six string fields plus a boolean flag, each with a plain getter and
 * setter and no checks on the values.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class BorrowBean implements Serializable
{
    /**
     * Defaults to false; read through isRemind() and written through setRemind(), unlike the other
     * fields whose accessors keep the upper-case field names.
     */
    private boolean isRemind;

    private String M_TITLE;

    /**
     * LEND_DATE and NORM_RET_DATE are plain strings; nothing here parses or compares them, so any
     * format checks belong to the code that fills them.
     */
    private String LEND_DATE;

    private String PROP_NO;

    private String NORM_RET_DATE;

    private String M_AUTHOR;

    private String M_PUBLISHER;

    public String getM_TITLE()
    {
        return M_TITLE;
    }

    public void setM_TITLE(String value)
    {
        this.M_TITLE = value;
    }

    public String getLEND_DATE()
    {
        return LEND_DATE;
    }

    public void setLEND_DATE(String value)
    {
        this.LEND_DATE = value;
    }

    public String getPROP_NO()
    {
        return PROP_NO;
    }

    public void setPROP_NO(String value)
    {
        this.PROP_NO = value;
    }

    public String getNORM_RET_DATE()
    {
        return NORM_RET_DATE;
    }

    public void setNORM_RET_DATE(String value)
    {
        this.NORM_RET_DATE = value;
    }

    public String getM_AUTHOR()
    {
        return M_AUTHOR;
    }

    public void setM_AUTHOR(String value)
    {
        this.M_AUTHOR = value;
    }

    public String getM_PUBLISHER()
    {
        return M_PUBLISHER;
    }

    public void setM_PUBLISHER(String value)
    {
        this.M_PUBLISHER = value;
    }
    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }
}
