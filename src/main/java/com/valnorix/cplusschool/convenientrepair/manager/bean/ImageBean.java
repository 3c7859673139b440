/*
 * Serializable pair of an integer id and an image URL string, with accessors that keep the fields'
 * upper-case spelling.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    private int IRIID;
    private String IRIURL;

    public int getIRIID() {
        return IRIID;
    }

    public void setIRIID(int IRIID) {
        this.IRIID = IRIID;
    }

    public String getIRIURL() {
        return IRIURL;
    }

    public void setIRIURL(String IRIURL) {
        this.IRIURL = IRIURL;
    }
}
