/*
 * Carries one station of a line as plain string fields with getter and setter pairs. The
 * coordinates, order and distances are all text, so any sorting or arithmetic must parse them
 * first and cope with null or non-numeric values. Because it is Serializable, a station or a list
 * of stations can pass as an Intent extra.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * One station of a bus line: where it is, its place in the line and its distance from the station
 * before it (stationAway).
 */
public class SiteBusBean implements Serializable {
	private String id;
	private String groupId;
	private String longitude;
	private String latitude;
	private String sitename;
	/**
	 * sortNum is text, so comparing it directly compares characters: "10" sorts before "9". Parse
	 * it to a number to order stations.
	 */
	private String sortNum;
	private String disEndLength;
	/**
	 * isStart and isEnd are strings, not booleans, and nothing here checks which values they hold.
	 */
	private String isStart;
	private String isEnd;
	private String stationAway;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

	public String getDisEndLength() {
		return disEndLength;
	}

	public void setDisEndLength(String disEndLength) {
		this.disEndLength = disEndLength;
	}

	public String getIsStart() {
		return isStart;
	}

	public void setIsStart(String isStart) {
		this.isStart = isStart;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public String getStationAway() {
		return stationAway;
	}

	public void setStationAway(String stationAway) {
		this.stationAway = stationAway;
	}
}
