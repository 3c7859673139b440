/*
 * Holds three string values with plain getters and setters. Nothing is parsed or checked, so price
 * stays text and any arithmetic on amounts must convert it first, while unset fields read as null.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * CPlusSchool
 * 校园一卡通类
 */
public class OneCardBean implements Serializable {
    private String jndatetime;
    private String cardnum;
    private String price;


    public String getJndatetime() {
        return jndatetime;
    }

    public void setJndatetime(String jndatetime) {
        this.jndatetime = jndatetime;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}
