package com.valnorix.cplusschool.bus;

/**
 * One bus line of the line lists: its id and name.
 */
public class BusBean {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
