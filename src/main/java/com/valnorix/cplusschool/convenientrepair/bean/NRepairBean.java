package com.valnorix.cplusschool.convenientrepair.bean;

import java.util.List;

/** The content of getMyRepairAll's newer answer: the base URL of relative image paths and the rows. */
public class NRepairBean {
    private String url;
    private List<RepairBean> data;

    public String getUrl() {
        return url;
    }

    public List<RepairBean> getData() {
        return data;
    }
}
