package com.valnorix.cplusschool.bean;

/**
 * Posted when the app comes back to the front a day or more after the last token refresh.
 */
public class RefreshTokenEventBean {
	private long lastTokenTime;

	public long getLastTokenTime() {
		return lastTokenTime;
	}

	public void setLastTokenTime(long lastTokenTime) {
		this.lastTokenTime = lastTokenTime;
	}
}
