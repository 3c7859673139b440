package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** getInfoToAdminList's answer when its content is the list itself. */
public class RepairListBean {
    private List<RepairBean> content;

    public List<RepairBean> getContent() {
        return content;
    }
}
