package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: a flow's attachments. */
public class FilesListBean implements Serializable {
    private String status;
    private List<AccessoryBean> content;

    public String getStatus() {
        return status;
    }

    public List<AccessoryBean> getContent() {
        return content;
    }
}
