/*
 * Serializable holder for DX_ID, DX_TITLE and DX_DETAIL with plain getters and setters; DX_ID
 * defaults to 0 and the strings to null until set, with no checks on values.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class FaultBean implements Serializable
{

    private int DX_ID;

    private String DX_DETAIL;

    private String DX_TITLE;

    public int getDX_ID()
    {
        return DX_ID;
    }

    public void setDX_ID(int value)
    {
        this.DX_ID = value;
    }

    public String getDX_DETAIL()
    {
        return DX_DETAIL;
    }

    public void setDX_DETAIL(String value)
    {
        this.DX_DETAIL = value;
    }

    public String getDX_TITLE()
    {
        return DX_TITLE;
    }

    public void setDX_TITLE(String value)
    {
        this.DX_TITLE = value;
    }

}
