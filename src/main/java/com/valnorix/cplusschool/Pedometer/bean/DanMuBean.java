/*
 * A Serializable holder for one barrage entry's four string fields. StepFriendRankFragment fills
 * it from the getBarrageInfo response, or builds it locally after sendBarrage succeeds. Its
 * addDanMu reads SMICONTENT and TXDZ from it.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

public class DanMuBean implements Serializable{
    private String NC;
    private String SMICONTENT;
    private String TXDZ;
    private String SMITIME;

    public String getSMITIME() {
        return SMITIME;
    }

    public void setSMITIME(String SMITIME) {
        this.SMITIME = SMITIME;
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

    public String getSMICONTENT() {
        return SMICONTENT;
    }

    public void setSMICONTENT(String SMICONTENT) {
        this.SMICONTENT = SMICONTENT;
    }
}
