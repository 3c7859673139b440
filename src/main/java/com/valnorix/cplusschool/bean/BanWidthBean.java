package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A network bandwidth plan: its bandwidth text and whether it is discounted ("1").
 */
public class BanWidthBean implements Serializable {
    private String banWidth;
    private String isDiscount;

    public String getBanWidth() {
        return banWidth;
    }

    public String getIsDiscount() {
        return isDiscount;
    }
}
