package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;

/**
 * One of my repair requests as getMyRepairAll lists it: its type, title, text, status (1 pending,
 * 2 in progress, 3 done, 4 closed), whether it was evaluated (state 1), the latest reply and images.
 */
public class RepairBean implements Serializable {
    private String ri_id;
    private String ra_name;
    private String ri_title;
    private String ri_content;
    private int ri_status;
    private int state;
    private String rai_answer;
    private String newhftime;
    private String rii_url;
    private String urls;

    public String getRi_id() {
        return ri_id;
    }

    public String getRa_name() {
        return ra_name;
    }

    public String getRi_title() {
        return ri_title;
    }

    public String getRi_content() {
        return ri_content;
    }

    public int getRi_status() {
        return ri_status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRai_answer() {
        return rai_answer;
    }

    public String getNewhftime() {
        return newhftime;
    }

    public String getRii_url() {
        return rii_url;
    }

    public String getUrls() {
        return urls;
    }
}
