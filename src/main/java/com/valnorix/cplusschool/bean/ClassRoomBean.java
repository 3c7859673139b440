/*
 * Serializable holder for two int fields, JC and LC, and two string fields, JASH and JSMC, each
 * with a plain getter and setter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class ClassRoomBean implements Serializable
{

    /**
     * JC and LC default to 0, and JASH and JSMC to null, when never set.
     */
    private int JC;

    private String JASH;

    private String JSMC;

    private int LC;

    public int getLC()
    {
        return LC;
    }

    public void setLC(int value)
    {
        this.LC = value;
    }

    public int getJC()
    {
        return JC;
    }

    public void setJC(int value)
    {
        this.JC = value;
    }

    public String getJASH()
    {
        return JASH;
    }

    public void setJASH(String value)
    {
        this.JASH = value;
    }

    public String getJSMC()
    {
        return JSMC;
    }

    public void setJSMC(String value)
    {
        this.JSMC = value;
    }

}
