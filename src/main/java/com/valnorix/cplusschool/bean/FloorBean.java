package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A teaching building: its name (JXLM) and its number of free rooms (KJSSL).
 */
public class FloorBean implements Serializable {
    private String JXLM;
    private String KJSSL;

    public String getJXLM() {
        return JXLM;
    }

    public String getKJSSL() {
        return KJSSL;
    }
}
