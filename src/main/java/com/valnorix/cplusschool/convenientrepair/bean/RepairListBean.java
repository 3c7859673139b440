package com.valnorix.cplusschool.convenientrepair.bean;

import java.util.List;

/** getMyRepairAll's answer when its content is the list itself. */
public class RepairListBean {
    private List<RepairBean> content;

    public List<RepairBean> getContent() {
        return content;
    }
}
