/*
 * Describes one top function entry as a title plus four int fields, an id, a badge value, a notice
 * value and an icon id, each reading as 0 until set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class TopFunctionBean implements Serializable {
    private String title;
    private int fucID;
    private int badgeValue;
    /**
     * isNotice is an int rather than a boolean, so it is read as a number and is 0 by default.
     */
    private int isNotice;
    private int iconID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFucID() {
        return fucID;
    }

    public void setFucID(int fucID) {
        this.fucID = fucID;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    /**
     * iconID is a plain int and reads as 0 if never set.
     */
    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

}
