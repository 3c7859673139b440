/*
 * Serializable holder for two integer positions, one and two, each read and written through plain
 * accessors. toString prints both values, for example CurrentEventBean{onePosition=2,
 * twoPosition=0}.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

public class CurrentEventBean implements Serializable{
    private int onePosition;
    private int twoPosition;
    public int getOnePosition() {
        return onePosition;
    }
    public void setOnePosition(int onePosition) {
        this.onePosition = onePosition;
    }
    public int getTwoPosition() {
        return twoPosition;
    }
    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }
    @Override
    public String toString() {
        return "CurrentEventBean{" +
                "onePosition=" + onePosition +
                ", twoPosition=" + twoPosition +
                '}';
    }

}
