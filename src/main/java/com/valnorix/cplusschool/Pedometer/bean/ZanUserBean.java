/*
 * A Serializable record with plain getters and setters that do no checks. UMISTEPNUMBER and PM are
 * ints, and UMICAL is a double, so it can hold fractional values. OUT_NAME is a List of strings,
 * and the rest are strings. getOUT_NAME returns the stored list itself rather than a copy, so a
 * caller that changes it changes the bean's list.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;
import java.util.List;

public class ZanUserBean implements Serializable {

    private int UMISTEPNUMBER;
    private String NC;
    private String TXDZ;
    private String UMIDATE;
    private double UMICAL;
    private int PM;
    private String XM;
    private String SDSNAME;
    private List<String> OUT_NAME;

    public int getUMISTEPNUMBER() {
        return UMISTEPNUMBER;
    }

    public void setUMISTEPNUMBER(int UMISTEPNUMBER) {
        this.UMISTEPNUMBER = UMISTEPNUMBER;
    }

    public String getNC() {
        return NC;
    }

    public void setNC(String NC) {
        this.NC = NC;
    }

    public String getTXDZ() {
        return TXDZ;
    }

    public void setTXDZ(String TXDZ) {
        this.TXDZ = TXDZ;
    }

    public String getUMIDATE() {
        return UMIDATE;
    }

    public void setUMIDATE(String UMIDATE) {
        this.UMIDATE = UMIDATE;
    }

    public double getUMICAL() {
        return UMICAL;
    }

    public void setUMICAL(double UMICAL) {
        this.UMICAL = UMICAL;
    }

    public List<String> getOUT_NAME() {
        return OUT_NAME;
    }

    public void setOUT_NAME(List<String> OUT_NAME) {
        this.OUT_NAME = OUT_NAME;
    }

    public int getPM() {
        return PM;
    }

    public void setPM(int PM) {
        this.PM = PM;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getSDSNAME() {
        return SDSNAME;
    }

    public void setSDSNAME(String SDSNAME) {
        this.SDSNAME = SDSNAME;
    }
}
