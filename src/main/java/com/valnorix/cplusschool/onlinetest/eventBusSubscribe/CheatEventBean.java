package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * Posted when the app comes back to the front: how long it stayed in the background.
 */
public class CheatEventBean {
	private long startTime;
	private long endTime;
	private int cheatConut;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getCheatConut() {
		return cheatConut;
	}

	public void setCheatConut(int cheatConut) {
		this.cheatConut = cheatConut;
	}
}
