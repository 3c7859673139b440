/*
 * Plain holder of three doubles with a getter and setter each. It does no distance check itself,
 * and an unset field reads 0, so a missing radius gives an area of zero size.
 */
package com.valnorix.cplusschool.signclock.bean;

/**
 * 考勤范围: a centre point and a radius in metres.
 */
public class ClockAreaBean {
    private double lat;
    private double lng;
    private double radius;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

}
