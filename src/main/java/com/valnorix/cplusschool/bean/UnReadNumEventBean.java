package com.valnorix.cplusschool.bean;

/**
 * Posted with the number of unread OA items, for the OA tab badge.
 */
public class UnReadNumEventBean {
	private long unReadCount;

	public long getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(long unReadCount) {
		this.unReadCount = unReadCount;
	}
}
