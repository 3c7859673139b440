package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * Asks the open question page to show one item of its question (twoPosition).
 */
public class CurrentTwoEventBean {
    private int twoPosition;

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }
}
