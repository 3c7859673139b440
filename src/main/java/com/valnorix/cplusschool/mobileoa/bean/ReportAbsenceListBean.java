/*
 * Read-only holder for the leave-list reply: a status string and the ReportAbsenceBean rows, with
 * getters and no setters.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/** The OA server's reply {status, content}: leaves. */
public class ReportAbsenceListBean implements Serializable {
    private String status;
    private List<ReportAbsenceBean> content;

    public String getStatus() {
        return status;
    }

    public List<ReportAbsenceBean> getContent() {
        return content;
    }
}
