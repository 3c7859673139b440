package com.valnorix.cplusschool.shortMessages.bean;

import java.util.List;

/** A page of notices as the server answers it. */
public class ShortMessageListBean {
    private List<ShortMessageBean> data;

    public List<ShortMessageBean> getData() {
        return data;
    }
}
