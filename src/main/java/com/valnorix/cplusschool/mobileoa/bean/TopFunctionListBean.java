package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: the badge tiles. */
public class TopFunctionListBean implements Serializable {
    private String status;
    private List<TopFunctionBean> content;

    public String getStatus() {
        return status;
    }

    public List<TopFunctionBean> getContent() {
        return content;
    }
}
