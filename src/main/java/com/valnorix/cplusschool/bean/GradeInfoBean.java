package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * One course grade: course name (KCM), course type (KCXZMC), credit (XF), total score (ZCJ), and
 * the teaching-evaluation flags PJKG (evaluation switch), CKZT (view state) and PJZT (evaluated).
 */
public class GradeInfoBean implements Serializable {
    private String KCM;
    private String KCXZMC;
    private String XF;
    private double ZCJ;
    private int PJKG;
    private int CKZT;
    private int PJZT;

    public String getKCM() {
        return KCM;
    }

    public String getKCXZMC() {
        return KCXZMC;
    }

    public String getXF() {
        return XF;
    }

    public double getZCJ() {
        return ZCJ;
    }

    public int getPJKG() {
        return PJKG;
    }

    public int getCKZT() {
        return CKZT;
    }

    public int getPJZT() {
        return PJZT;
    }
}
