package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: forms of a list. */
public class FormListBean implements Serializable {
    private String status;
    private List<FormBean> content;

    public String getStatus() {
        return status;
    }

    public List<FormBean> getContent() {
        return content;
    }
}
