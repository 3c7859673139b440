package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** getArea's / getWxyOrArea's answer: the type tree a ticket is dispatched by. */
public class RepairTypeListBean {
    private List<RepairTypeBean> content;

    public List<RepairTypeBean> getContent() {
        return content;
    }
}
