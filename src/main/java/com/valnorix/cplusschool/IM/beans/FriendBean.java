/*
 * Carries one user search result as six plain properties with getters and setters, and it is
 * Serializable.
 */
package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;

/** A user found by the app server's user search. */
public class FriendBean implements Serializable {
	private String YHBH;
	private String NC;
	private String TXDZ;
	private String SDS_CODE;
	private String XM;
	/**
	 * An int that stays 0 until it is set.
	 */
	private int State;

	public String getYHBH() {
		return YHBH;
	}

	public void setYHBH(String YHBH) {
		this.YHBH = YHBH;
	}

	public String getNC() {
		return NC;
	}

	public void setNC(String NC) {
		this.NC = NC;
	}

	public String getTXDZ() {
		return TXDZ;
	}

	public void setTXDZ(String TXDZ) {
		this.TXDZ = TXDZ;
	}

	public String getSDS_CODE() {
		return SDS_CODE;
	}

	public void setSDS_CODE(String SDS_CODE) {
		this.SDS_CODE = SDS_CODE;
	}

	public String getXM() {
		return XM;
	}

	public void setXM(String XM) {
		this.XM = XM;
	}

	public int getState() {
		return State;
	}

	public void setState(int State) {
		this.State = State;
	}
}
