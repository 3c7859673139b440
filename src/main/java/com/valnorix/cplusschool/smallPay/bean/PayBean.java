/*
 * Serializable holder for one payment project together with the user's order for it. The list
 * screen fills a list of these from the server response, shows it through PayListAdapter, and
 * passes a single item whole as an Intent extra to the payment screen, which is why it implements
 * Serializable. The accessors only get and set the fields.
 */
package com.valnorix.cplusschool.smallPay.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    private String pi_code;
    private String pi_name;
    private String pi_content;
    /**
     * Shown by the adapter after a ￥ sign with Java's default float formatting.
     */
    private float pi_totaltoll;
    /**
     * Kept as a string and formatted by DateUtils.formatTimestamp as yyyy-MM-dd HH:mm, the same as
     * pi_endtime.
     */
    private String pi_starttime;
    private String pi_endtime;
    private int pi_state;
    private String poi_paymenttime;
    private int poi_method;
    /**
     * Selects the row's button label in PayListAdapter; SmallPayMainActivity sets it to 2 after a
     * refresh broadcast.
     */
    private int poi_state;
    private String order_pay_str;

    public String getPi_code() {
        return pi_code;
    }

    public void setPi_code(String pi_code) {
        this.pi_code = pi_code;
    }

    public String getPi_name() {
        return pi_name;
    }

    public void setPi_name(String pi_name) {
        this.pi_name = pi_name;
    }

    public String getPi_content() {
        return pi_content;
    }

    public void setPi_content(String pi_content) {
        this.pi_content = pi_content;
    }

    public float getPi_totaltoll() {
        return pi_totaltoll;
    }

    public void setPi_totaltoll(float pi_totaltoll) {
        this.pi_totaltoll = pi_totaltoll;
    }

    public String getPi_starttime() {
        return pi_starttime;
    }

    public void setPi_starttime(String pi_starttime) {
        this.pi_starttime = pi_starttime;
    }

    public String getPi_endtime() {
        return pi_endtime;
    }

    public void setPi_endtime(String pi_endtime) {
        this.pi_endtime = pi_endtime;
    }

    public int getPi_state() {
        return pi_state;
    }

    public void setPi_state(int pi_state) {
        this.pi_state = pi_state;
    }

    public String getPoi_paymenttime() {
        return poi_paymenttime;
    }

    public void setPoi_paymenttime(String poi_paymenttime) {
        this.poi_paymenttime = poi_paymenttime;
    }

    public int getPoi_method() {
        return poi_method;
    }

    public void setPoi_method(int poi_method) {
        this.poi_method = poi_method;
    }

    public int getPoi_state() {
        return poi_state;
    }

    public void setPoi_state(int poi_state) {
        this.poi_state = poi_state;
    }

    public String getOrder_pay_str() {
        return order_pay_str;
    }

    public void setOrder_pay_str(String order_pay_str) {
        this.order_pay_str = order_pay_str;
    }
}
