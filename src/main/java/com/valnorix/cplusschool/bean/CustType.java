/*
 * Carries only the category's name, with a getter and no setter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A first-level custom category.
 */
public class CustType implements Serializable {
    private String typename;

    public String getTypename() {
        return typename;
    }
}
