package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of home functions (the hot group, a custom group …) with its functions.
 */
public class FunctionGroupBean implements Serializable {
    private int ag_id;
    private String ag_name;
    private List<FunctionBean> sds_coded;

    public int getAg_id() {
        return ag_id;
    }

    public String getAg_name() {
        return ag_name;
    }

    public List<FunctionBean> getSds_coded() {
        return sds_coded;
    }
}
