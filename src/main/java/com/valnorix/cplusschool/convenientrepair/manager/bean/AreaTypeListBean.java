package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** getAreaAllByYhbh's answer: the manager's range tree. */
public class AreaTypeListBean {
    private List<AreaTypeOneBean> content;

    public List<AreaTypeOneBean> getContent() {
        return content;
    }
}
