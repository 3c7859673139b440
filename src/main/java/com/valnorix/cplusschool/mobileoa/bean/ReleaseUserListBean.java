package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: people of a department. */
public class ReleaseUserListBean implements Serializable {
    private String status;
    private List<ReleaseUserBean> content;

    public String getStatus() {
        return status;
    }

    public List<ReleaseUserBean> getContent() {
        return content;
    }
}
