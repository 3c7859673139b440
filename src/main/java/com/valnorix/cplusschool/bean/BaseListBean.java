package com.valnorix.cplusschool.bean;

import java.util.List;

/**
 * An answer whose data is a list of rows.
 */
public class BaseListBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
