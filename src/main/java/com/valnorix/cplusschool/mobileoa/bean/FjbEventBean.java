/*
 * Carries two strings, fjbStr and fiName, whose getters both return "" in place of null, so
 * readers need no null check.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * 消除选择附件内容 重新刷新附件编号内容
 */
public class FjbEventBean implements Serializable {
    private String fjbStr;//当前需要删除的附件编号
    private String fiName;//附件名称

    public String getFiName() {
        return fiName == null ? "" : fiName;
    }

    public void setFiName(String fiName) {
        this.fiName = fiName;
    }

    public String getFjbStr() {
        return fjbStr == null ? "" : fjbStr;
    }

    public void setFjbStr(String fjbStr) {
        this.fjbStr = fjbStr;
    }
}
