/*
 * Holds one unit's code and name strings, a map of person beans keyed by string, and the unit's
 * select-all flag. The class implements Serializable, so Java serialization writes the map along
 * with the strings, which only succeeds if every value in the map can be serialized too.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DepartmentBean implements Serializable {
    private String dwdm; //单位代码
    private String dwbzmc;//单位名称
    private String dwjc;
    private String ssdwbm;
    private String sds_code;
    /**
     * The map is public and starts empty, so callers add and remove people directly and never get
     * null unless they reassign the field.
     */
    public Map<String, DepartPersonBean> sMap = new HashMap<>();
    /**
     * This flag is stored only through setSelectedAll; nothing here recomputes it from sMap, so
     * callers must keep it in step with the map's contents.
     */
    private boolean isSelectedAll = false; //单位下的人员是否全已被选中--全选按钮状态

    public String getDwdm() {
        return dwdm;
    }

    public void setDwdm(String dwdm) {
        this.dwdm = dwdm;
    }

    public String getDwbzmc() {
        return dwbzmc;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public String getDwjc() {
        return dwjc;
    }

    public void setDwjc(String dwjc) {
        this.dwjc = dwjc;
    }

    public String getSsdwbm() {
        return ssdwbm;
    }

    public void setSsdwbm(String ssdwbm) {
        this.ssdwbm = ssdwbm;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    public void setSelectedAll(boolean selectedAll) {
        isSelectedAll = selectedAll;
    }
}
