package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: the app sections. */
public class FunctionListBean implements Serializable {
    private String status;
    private List<FunctionBean> content;

    public String getStatus() {
        return status;
    }

    public List<FunctionBean> getContent() {
        return content;
    }
}
