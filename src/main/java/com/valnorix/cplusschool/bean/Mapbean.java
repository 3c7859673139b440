package com.valnorix.cplusschool.bean;

/**
 * One building marked on the campus map: its position and name.
 */
public class Mapbean {
	private double MAILATITUDE;
	private double MAILONGITUDE;
	private String MAINAME;

	public double getMAILATITUDE() {
		return MAILATITUDE;
	}

	public double getMAILONGITUDE() {
		return MAILONGITUDE;
	}

	public String getMAINAME() {
		return MAINAME;
	}
}
