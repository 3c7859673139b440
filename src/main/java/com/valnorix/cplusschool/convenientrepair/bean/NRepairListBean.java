package com.valnorix.cplusschool.convenientrepair.bean;

/** getMyRepairAll's answer when its content is an object {url, data}. */
public class NRepairListBean {
    private NRepairBean content;

    public NRepairBean getContent() {
        return content;
    }
}
