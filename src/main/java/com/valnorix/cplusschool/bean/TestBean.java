package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * An exam: course (KCM), credit (XF), exam name (KSMC), time text (KSSJMS), room (JSMC) and date
 * (KSRQ, epoch millis).
 */
public class TestBean implements Serializable {
    private String KCM;
    private String XF;
    private String KSMC;
    private String KSSJMS;
    private String JSMC;
    private long KSRQ;

    public String getKCM() {
        return KCM;
    }

    public String getXF() {
        return XF;
    }

    public String getKSMC() {
        return KSMC;
    }

    public String getKSSJMS() {
        return KSSJMS;
    }

    public String getJSMC() {
        return JSMC;
    }

    public long getKSRQ() {
        return KSRQ;
    }
}
