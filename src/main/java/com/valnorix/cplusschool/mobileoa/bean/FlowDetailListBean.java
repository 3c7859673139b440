package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: a flow's rows, when content is a plain list. */
public class FlowDetailListBean implements Serializable {
    private String status;
    private List<FlowDetailBean> content;

    public String getStatus() {
        return status;
    }

    public List<FlowDetailBean> getContent() {
        return content;
    }
}
