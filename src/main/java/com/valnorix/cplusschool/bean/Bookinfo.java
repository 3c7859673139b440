/*
 * Serializable holder for four string fields, DIS_LOCATION, CALL_NO, BAR_CODE and STATE, each with
 * a plain getter and setter; all stay null until set and are stored as given without checks.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class Bookinfo  implements Serializable
{

    private String DIS_LOCATION;

    private String CALL_NO;

    private String BAR_CODE;

    private String STATE;

    public String getDIS_LOCATION()
    {
        return DIS_LOCATION;
    }

    public void setDIS_LOCATION(String value)
    {
        this.DIS_LOCATION = value;
    }

    public String getCALL_NO()
    {
        return CALL_NO;
    }

    public void setCALL_NO(String value)
    {
        this.CALL_NO = value;
    }

    public String getBAR_CODE()
    {
        return BAR_CODE;
    }

    public void setBAR_CODE(String value)
    {
        this.BAR_CODE = value;
    }

    public String getSTATE()
    {
        return STATE;
    }

    public void setSTATE(String value)
    {
        this.STATE = value;
    }

}
