/*
 * Serializable holder with a plain getter and setter per field and no validation; most values are
 * strings, while disnextlength is a double and showBus an int.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class Bus implements Serializable{
	private String sortNum;
	private String deviceNum;
	private String disendlength;
	private String nextStationName;
	/**
	 * Unlike disendlength, which is a String, this value is a double that defaults to 0.0, so an
	 * unset value reads as zero rather than null.
	 */
	private double disnextlength;
	/**
	 * Defaults to 0 when never set; nothing here limits its range.
	 */
	private int showBus;
	private String disendtim;
	private String disnexttim;
	private String trip;

	public String getDisendlength() {
		return disendlength;
	}
	public void setDisendlength(String disendlength) {
		this.disendlength = disendlength;
	}
	public String getNextStationName() {
		return nextStationName;
	}
	public void setNextStationName(String nextStationName) {
		this.nextStationName = nextStationName;
	}
	public double getDisnextlength() {
		return disnextlength;
	}
	public void setDisnextlength(double disnextlength) {
		this.disnextlength = disnextlength;
	}
	public int getShowBus() {
		return showBus;
	}
	public void setShowBus(int showBus) {
		this.showBus = showBus;
	}

	public String getDisendtim() {
		return disendtim;
	}
	public void setDisendtim(String disendtim) {
		this.disendtim = disendtim;
	}

	public String getDisnexttim() {
		return disnexttim;
	}
	public void setDisnexttim(String disnexttim) {
		this.disnexttim = disnexttim;
	}
	public String getSortNum() {
		return sortNum;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}
	public String getDeviceNum() {
		return deviceNum;
	}

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }
}
