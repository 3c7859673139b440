package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.List;

/** Second level of the range tree; its children are the third level. */
public class AreaTypeTwoBean {
    private String ra_id;
    private String ra_name;
    private List<AreaTypeBean> children;

    public String getRa_id() {
        return ra_id == null ? "" : ra_id;
    }

    public String getRa_name() {
        return ra_name == null ? "" : ra_name;
    }

    public List<AreaTypeBean> getChildren() {
        return children;
    }
}
