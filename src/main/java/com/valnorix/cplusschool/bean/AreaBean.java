/*
 * Serializable holder for CA_ID and CA_NAME with one getter and setter each; CA_ID is 0 and
 * CA_NAME null until set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class AreaBean implements Serializable
{

    private int CA_ID;

    private String CA_NAME;

    public int getCA_ID()
    {
        return CA_ID;
    }

    public void setCA_ID(int value)
    {
        this.CA_ID = value;
    }

    public String getCA_NAME()
    {
        return CA_NAME;
    }

    public void setCA_NAME(String value)
    {
        this.CA_NAME = value;
    }

}
